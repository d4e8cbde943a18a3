/*
 * Hosts a bridged web view that loads the home page, optionally with a token query parameter, and
 * passes events between the page and the app. A JsBridgeHandler model is registered on the web
 * view under handlerName and also observed by this fragment. update reacts to the model's string
 * notifications by toggling the floating menu, launching streaming or queuing downloads. Native
 * events such as player closing and download progress go back to the page through callJsHandler as
 * hand-built JSON strings. Lifecycle callbacks are forwarded to the model, and calls that touch
 * home_webview do nothing, or fail on its non-null uses, until onViewCreated has run.
 */
package com.obbevio.starplayer.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obbevio.starplayer.R
import com.obbevio.starplayer.callback.BackListener
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.common.FragmentTags
import com.obbevio.starplayer.util.jsbridge.WVJBWebView
import com.obbevio.starplayer.view.main.MainActivity
import com.obbevio.starplayer.view.player.StarPlayerViewActivity

import support.lib.player.common.core.download.DownloadModel

import kotlinx.android.synthetic.main.fragment_home.*

import kr.co.tellalio.starplayer.player.StreamingManager
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions

import org.json.JSONException
import org.json.JSONObject

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Observable
import java.util.Observer

// 웹뷰의 JS 브릿지를 쓰는 홈 프래그먼트.
// JsBridgeHandler 모델을 Observer로 등록해 로그인/스트리밍/다운로드 알림을 받는다.
class HomeFragment : Fragment(), BackListener, Observer, TokenConnector {
    private val handlerName = "StarPlayer"
    /**
     * Starts from the "home-url" property and is replaced by initWebUrl and loadUrl; after a token
     * load it holds the full URL including the token parameter.
     */
    var mWebUrl = StarPlayerOptions.getProperty("home-url")
    /**
     * Set only by clearWeb and never reset here; once true, onBack closes the fragment instead of
     * walking web history.
     */
    private var cacheCleared:Boolean = false
    private var appendToken:Boolean = true
    private val model = JsBridgeHandler()

    /**
     * An empty url loads nothing. With a token, the separator follows the existing query:
     * "page?x=1" becomes "page?x=1&token=T" and "page" becomes "page?token=T"; the token is
     * inserted without encoding.
     */
    private fun loadUrl(url: String, token:Boolean) {
        if(TextUtils.isEmpty(url)) return

        if(token) {
            val t = I.A.getToken(context)
            mWebUrl = if(url.contains("?")) {
                String.format("%s&token=%s", url, t)
            } else {
                String.format("%s?token=%s", url, t)
            }
            home_webview?.loadUrl(mWebUrl)
        } else {
            mWebUrl = url
            home_webview?.loadUrl(mWebUrl)
        }
    }

    fun clearWeb() {
        if(home_webview != null) {
            home_webview?.clearCache(true);
            cacheCleared = true
        }
    }

    /**
     * Runs on every resume and pushes the current token to the page's connectAppToken function,
     * quoted in single quotes; it is a no-op before the view exists.
     */
    override fun connectAppToken() {
        if(home_webview == null) return
        val t = I.A.getToken(context)
        home_webview?.executeJavascript(
            "connectAppToken('$t')"
        )
    }

    fun hideDataLoadingProgress() {
        // Posted through runOnUiThread so bridge callbacks on other threads can call it; it needs
        // the fragment attached to an activity.
        activity!!.runOnUiThread(object : Runnable {
            override fun run() {
                loading_data_progress?.setVisibility(View.GONE)
                loading_data_progress?.clearAnimation()
            }
        })
    }

    /**
     * Only stores the values; they take effect when onViewCreated passes them to loadUrl.
     */
    fun initWebUrl(url:String, token:Boolean) {
        mWebUrl = url
        appendToken = token
    }

    /**
     * The floating menu is shown on login and hidden on logout, and only when the host context is
     * MainActivity.
     */
    fun login() {
        if(getContext() is MainActivity) {
            (getContext() as MainActivity).floatingMenuDownVisible(View.VISIBLE)
        }
    }

    fun logout() {
        if(getContext() is MainActivity) {
            (getContext() as MainActivity).floatingMenuDownVisible(View.GONE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for the media request code is reported. The url is URL-encoded;
        // an UnsupportedEncodingException falls back to the raw extra, and any other exception
        // gives an empty string. currentPosition is 0 when the extra is missing and null when data
        // is null.
        if(resultCode == Activity.RESULT_OK && requestCode == I.P.MEDIA_REQUEST_CODE) {
            val contentId:String? = data?.getStringExtra("contentId")
            val currentPosition:Long? = data?.getLongExtra("currentPosition", 0)
            val url:String = try {
                URLEncoder.encode(data?.getStringExtra("url"), "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                data!!.getStringExtra("url")!!
            } catch (e: Exception) {
                ""
            }

            sendPlayerClosedEvent(url, contentId, currentPosition)
        }

        // File chooser results reach the web view whatever the resultCode, so a cancelled pick is
        // delivered too.
        if (requestCode == WVJBWebView.FILE_CHOOSER_REQUEST_CODE) {
            home_webview?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBack() {
        // Back walks web history while possible; with no history left, or after clearWeb, the host
        // activity closes this fragment.
        if(cacheCleared || !home_webview!!.canGoBack()) {
            (getContext() as MainActivity).backPressedClose(FragmentTags.TAG_WEBVIEW_FRAGMENT)
        } else {
            home_webview!!.goBack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        model.mContext = context
        // java.util.Observable ignores an observer that is already added, so repeated view
        // creation does not register this fragment twice.
        model.addObserver(this)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onDestroy()
    }

    override fun onDestroyView() {
        // Pairs with registerHandler in onViewCreated so each new view registers the handler
        // afresh.
        home_webview.unRegisterHandler(handlerName)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        model.onPause()
    }

    override fun onResume() {
        super.onResume()
        model.onResume()
        connectAppToken()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The saved web state is restored at the end of onViewCreated.
        home_webview?.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        model.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        home_webview.setActivity(activity as AppCompatActivity?)
        swipeLayoutHome.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                home_webview.reload()
            }
        })

        // User-Agent에서 Chrome/Safari 표기를 지우고 앱 버전을 덧붙인다
        val userAgent = view.findViewById<WVJBWebView>(R.id.home_webview)!!.settings.userAgentString
        val appVersion = AppHelper.getAppVersion(context!!)
        val newUserAgent = userAgent
                ?.replace("Chrome", "")
                ?.replace("chrome", "")
                ?.replace("Safari", "")
                ?.replace("safari", "")
        // For example "Chrome/90.0 Mobile Safari/537.36" becomes "/90.0 Mobile /537.36
        // StarPlayer2/<appVersion>", since only the words are removed and their version numbers
        // remain.
        view.findViewById<WVJBWebView>(R.id.home_webview)!!.settings.userAgentString = "$newUserAgent StarPlayer2/$appVersion"

        home_webview
            ?.setLoadingProgress(loading_progress_home);
        home_webview
                ?.setWebViewClient(HomeWebViewClient(
                        home_webview,
                        loading_progress_home,
                        swipeLayoutHome,
                        this))

        // The page load starts before the bridge handler is registered, and a saved state is
        // restored only after both.
        loadUrl(mWebUrl, appendToken);

        home_webview?.registerHandler(handlerName, model)
        if (savedInstanceState != null) home_webview?.restoreState(savedInstanceState)
    }

    @Throws(JSONException::class)
    fun sendCallBack(context: Context, data: JSONObject?) {
        // A null data makes data?.get return null, which counts as a different token. After any
        // login update the page is reloaded and the model gets this context, a resume and the
        // data.
        if(I.A.getToken(context) != data?.get("token")) {
            AppHelper.loginParam(context, data!!)
        }

        if(home_webview != null) home_webview.reload()

        model.mContext = context
        model.onResume()
        model.sendCallBack(data)
    }

    fun sendDownloadEvent(downloadModel: DownloadModel, status: Int, sofarBytes: Long, totalBytes: Long) {
        val url = downloadModel.url
        // The JSON is built by hand, with numbers unquoted: status 1 with 512 of 1024 bytes gives
        // "status":1, "sofarBytes":512, "totalBytes":1024.
        val jsonData = "{\"url\":\"" + AppHelper.replaceEncodeURL(url) + "\", \"status\":" + status + ", \"sofarBytes\":" + sofarBytes + ", \"totalBytes\":" + totalBytes + "}"
        callJsHandler("downloadEvent", jsonData, null)
    }

    /**
     * The url is placed between quotes as given; from onActivityResult it is already URL-encoded.
     */
    fun sendPlayerClosedEvent(url:String, contentId:String?, currentPosition:Long?) {
        // A null contentId or currentPosition is written as a bare null.
        val jsonData = "{\"url\":\"" + url + "\", \"contentId\":" + (if (contentId == null) "null" else JSONObject.quote(contentId)) + ", \"currentPosition\":" + currentPosition + "}"
        callJsHandler("playerClosedEvent", jsonData, null)
    }

    fun showDataLoadingProgress() {
        activity!!.runOnUiThread(object : Runnable {
            override fun run() {
                loading_data_progress?.setVisibility(View.VISIBLE)
                loading_data_progress?.startAnimation()
            }
        })
    }

    fun startStreaming(data: JSONObject) {
        // The player is started for MEDIA_REQUEST_CODE, so its result comes back through
        // onActivityResult and becomes a playerClosedEvent.
        StreamingManager.getInstance().startStreamming(this, EmptyStreamingListener(), StarPlayerViewActivity::class.java, data, I.P.MEDIA_REQUEST_CODE)
    }

    /**
     * Only String arguments are handled; an unknown key, null streamingData or an empty download
     * list does nothing, and downloads outside MainActivity only show a toast.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if(arg is String) {
            arg?.let {
                if(it.equals("IS_LOGIN_STATUS")) {
                    if(model.isLogin) login() else logout()
                }
                else if(it.equals("STEAMING_DATA")) {
                    if(model.streamingData != null) {
                        startStreaming(model.streamingData!!)
                    }
                }
                else if(it.equals("DOWNLOAD_DATA")) {
                    if(model.downloadDatas.size > 0) {
                        if(getContext() is MainActivity) (getContext() as MainActivity).addDownload(model.downloadDatas)
                        else Toast.makeText(getContext(), getString(R.string.not_possible_download_from_the_player_screen), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    private fun callJsHandler(handlerName:String, data:String, responseCallback:WVJBWebView.BridgeResponseCallback?) {
        // Does nothing while the view is absent; both callers pass no response callback.
        home_webview?.callHandler(handlerName, data, responseCallback)
    }

    /**
     * All three callbacks are empty, so streaming status is not observed here; only the activity
     * result reaches this fragment.
     */
    class EmptyStreamingListener : StreamingManager.StreammingStatusListener {
        override fun streamingReady() { }
        override fun streamingError() { }
        override fun streamingStart() { }
    }
}

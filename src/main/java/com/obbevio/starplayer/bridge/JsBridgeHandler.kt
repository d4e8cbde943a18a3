/*
 * Connects web page calls to the app. request hands each incoming message to a JsCommandHandler on
 * the main thread. sendCallBack turns the resulting command into a ContentApi request, sent
 * through LmsNetworkClient with this object as receiver. successRestAPI stores the server's answer
 * in streamingData or downloadDatas, and each of those setters, like isLogin, publishes a change
 * under one of the companion keys through ChangeNotifier. isPause, set by onPause and cleared by
 * onResume, together with isDataLoading, gates both incoming messages and player calls.
 */
package com.obbevio.starplayer.bridge

import android.content.Context
import android.os.Build
import android.os.Looper
import android.widget.Toast
import com.obbevio.starplayer.R
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.download.grid.DownloadGridFragment
import com.obbevio.starplayer.model.ChangeNotifier
import com.obbevio.starplayer.model.ContentApi
import com.obbevio.starplayer.network.LmsNetworkClient
import com.obbevio.starplayer.util.jsbridge.WVJBWebView
import support.lib.player.common.core.download.DownloadModel
import video.player.sdk.lib.common.util.Base64Helper
import support.lib.player.common.core.util.DeviceInfo
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeHandler
import kr.co.tellalio.starplayer.model.network.ReceiveAPI
import kr.co.tellalio.starplayer.model.network.parser.Drm
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsBridgeHandler : ChangeNotifier(), WVJBWebView.BridgeHandler, ReceiveAPI {
    var mContext: Context? = null

    /**
     * Replaced as a whole after a successful multiDownload; assigning a new list notifies under
     * DOWNLOAD_DATA, while changing the list in place does not.
     */
    var downloadDatas : MutableList<DownloadModel> = ArrayList()
        set(value) {
            field = value
            setChangedAndNotify(DOWNLOAD_DATA)
        }

    /**
     * Holds the command JSON of the last streaming or callPlayer call the server accepted, with
     * its title already decoded; observers hear of it under STEAMING_DATA.
     */
    var streamingData : JSONObject? = null
        set(value) {
            field = value
            setChangedAndNotify(STEAMING_DATA)
        }

    var isDataLoading = false   //데아터 통신 되고 있는 유무


    fun onStart() {

    }

    fun onStop() {

    }

    fun onBackPressed() {

    }

    fun onPause() {
        isPause = true
    }

    fun onResume() {
        isPause = false
    }

    var isPause = false

    /**
     * Set by the login and logout commands; every assignment notifies under IS_LOGIN_STATUS, even
     * when the value is unchanged.
     */
    var isLogin = false
        set(value) {
            field = value
            setChangedAndNotify(IS_LOGIN_STATUS)
        }

    fun onDestroy() {}

    /**
     * Messages that arrive while isDataLoading or isPause is true are discarded, not retried
     * later.
     */
    override fun request(data: Any?, jsCallback: WVJBWebView.BridgeResponseCallback?) {
        if (!this.isDataLoading && !this.isPause) {
            // The command runs on the main looper after a 1 ms delay, so it always runs after this
            // call returns; mContext, data and jsCallback must be non-null here.
            SafeHandler(Looper.getMainLooper())
                .postDelayedSafe(this::class.java,
                    JsCommandHandler(mContext!!, data as Any, jsCallback!!)
                    , 1)
        }
    }

    override fun sendCallBack(data: JSONObject?) {
        val func = data?.optString("func")
        val model = ContentApi()
        //유저 기본값 삽입
        model.token = I.A.getToken(mContext)
        model.device_id = DeviceInfo.getDeviceHash()
        model.device_model = Build.MODEL


        //호출된 func에 따른 분기 처리
        model.mfunc = func
        if (func.equals("streaming", ignoreCase = true) || func.equals("callPlayer", ignoreCase = true)) {     //플레이어 호출
            if (!this.isDataLoading && !this.isPause) {
                if (data != null) {
                    try {
                        // The title arrives as Base64 over a URL-encoded string, so it is
                        // Base64-decoded, then URL-decoded as UTF-8, and written back into the
                        // same JSON before that JSON is stored on the model and sent.
                        data.put(
                            "title",
                            URLDecoder.decode(Base64Helper.getInstance().getBase64decode(data.optString("title")), "UTF-8")
                        )
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                }
                model.event = "OpeningStreamingContent"

                model.content_id = data!!.getString("content_id")
                model.jsonObject = data
                LmsNetworkClient(this).downloadApi(model)
            }
        } else if (func.equals("multiDownload", ignoreCase = true)) {       // 등록 func
            val list = data?.optJSONArray("list")
            if (list != null && list.length() > 0) {
                val payload = JSONObject()
                val contentIdAry = JSONArray()
                // Each entry is tagged with the DRM spk id before its DownloadModel is built, and
                // the content ids are gathered in the same order; for two entries the server gets
                // {"list":[id1,id2]} as content_id_list.
                for (i in 0 until list.length()) {
                    val jobj = list.getJSONObject(i)
                    jobj.put("spkId", Drm._spk_id)

                    val downloadModel = DownloadModel(jobj,
                        I.A.getUserId(mContext),
                        StarPlayerOptions.getProperty("mediaguard.referer")
                    )
                    contentIdAry.put(downloadModel.content_id)
                    model.downloadModels.add(downloadModel)
                }
                payload.put("list", contentIdAry)
                model.event = "BeginDownloadContent"
                model.content_id_list = payload.toString()
                LmsNetworkClient(this).downloadApi(model)
            }
        } else if (func.equals("login", ignoreCase = true)) {
            isLogin = true
        } else if (func.equals("logout", ignoreCase = true)) {
            this.isLogin = false
        }


    }

    override fun <T> successRestAPI(sendData: T, data: T) {
        if (sendData is ContentApi) {
            if (data is String) {
                try {
                    val jsonObject = JSONObject(data)
                    // A body without a result key makes get throw and ends in the JSONException
                    // toast showing its message; any result other than Y shows the server's msg
                    // instead.
                    if (jsonObject.get("result") == "Y") {
                        //응답결과에 따른 처리
                        if (sendData.mfunc.equals("streaming", ignoreCase = true) || sendData.mfunc.equals(
                                "callPlayer",
                                ignoreCase = true
                            )
                        ) {
                            this.streamingData = sendData.jsonObject!!
                        } else if (sendData.mfunc.equals("multiDownload", ignoreCase = true)) {
                            if (mContext != null) {
                                // Records today's date under the preference key defined by
                                // DownloadGridFragment, only when a context is set.
                                AppHelper.savePreferences(
                                    mContext!!, DownloadGridFragment.ONLIEN_DATE_PREFERENCE,
                                    AppHelper.getDateTodayTimeToString()
                                )
                            }

                            // The old list is emptied before the request's list replaces it, so a
                            // holder of the old reference sees it empty; the assignment then
                            // notifies under DOWNLOAD_DATA.
                            downloadDatas.clear()
                            downloadDatas = sendData.downloadModels
                        }
                    } else {
                        Toast.makeText(mContext, jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show()
                    }
                } catch (e: JSONException) {
                    Toast.makeText(
                        mContext,
                        mContext!!.getString(R.string.contact_app_administrator) + "("+e.message+")",
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: Exception) {
                    Toast.makeText(
                        mContext,
                        mContext!!.getString(R.string.contact_app_administrator) + "("+e.message+")",
                        Toast.LENGTH_LONG
                    ).show()
                }

            } else {
                // A response body that is not a String is never parsed and is reported with code
                // -2.
                Toast.makeText(
                    mContext,
                    mContext!!.getString(R.string.contact_app_administrator) + "(-2)",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun <T> failRestAPI(sendData: T, message: String?) {

    }

    companion object {
        const val DOWNLOAD_DATA = "DOWNLOAD_DATA"
        const val IS_LOGIN_STATUS = "IS_LOGIN_STATUS"
        const val STEAMING_DATA = "STEAMING_DATA"
    }
}

/*
 * Handles one message from the web page's JavaScript bridge as a BaseTask, using the context,
 * message and response callback given at construction. Run first records ANONYMOUS as the user id
 * when the stored id is empty, then dispatches on the message's func field. Query functions answer
 * through respond, which passes a JSON string to callback.callback. Player, logout and login
 * messages are handed back whole through sendCallBack. Property changes update StarPlayerOptions
 * and send no reply.
 */
package com.obbevio.starplayer.bridge

import android.content.Context
import android.os.Build
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.util.jsbridge.WVJBWebView
import com.jaredrummler.android.device.DeviceName
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.BaseTask
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.UserStore
import org.json.JSONException
import org.json.JSONObject
import support.lib.player.common.core.util.DeviceInfo

/**
 * Task which handles bridge messages from WebView.
 * @param mContext Context
 * @param data Request message
 * @param callback called to response to the request
 */
class JsCommandHandler(mContext: Context, data: Any, callback: WVJBWebView.BridgeResponseCallback) : BaseTask() {
    val mContext: Context = mContext
    val data: Any = data
    val callback: WVJBWebView.BridgeResponseCallback = callback

    private fun respond(json: String) {
        callback.callback(json)
    }

    private fun sendDeviceId() {
        // Replies with a one-key object, for example {"deviceId":"<hash>"}.
        var json = String.format("{\"deviceId\":\"%s\"}", DeviceInfo.getDeviceHash())
        respond(json)
    }

    private fun sendToken() {
        val token = UserStore.instance.getToken(mContext)
        val json = String.format("{\"token\":\"%s\"}", token)
        respond(json)
    }

    private fun sendDeviceInfo() {
        val deviceName = DeviceName.getDeviceName()
        val json = JSONObject()
        json.put("deviceId", DeviceInfo.getDeviceHash())
        json.put("deviceName", deviceName)
        json.put("deviceModel", Build.MODEL)
        respond(json.toString())
    }

    override fun Run() {
        try {
            val userId = UserStore.instance.getUserId(mContext)
            // An empty id is replaced before dispatch, so any message, even one with an unknown
            // func, can write ANONYMOUS to the store.
            if (userId == "") {
                UserStore.instance.setUserId(mContext, "ANONYMOUS")
            }
            val json = data as JSONObject
            // optString returns an empty string for a missing func, which falls through to the
            // empty else branch.
            when (json.optString("func")) {
                "callPlayer", "streaming", "multiDownload" -> {
                    callback.sendCallBack(json)
                }
                "logout" -> {
                    AppHelper.logoutParam(mContext)
                    callback.sendCallBack(json)
                }
                "getToken" -> {
                    sendToken()
                }
                "login" -> {
                    // The user name is read only after loginParam has run, and the message is
                    // forwarded only when that name is non-empty.
                    AppHelper.loginParam(mContext, json)
                    val userName = UserStore.instance.getUserName(mContext)
                    if (userName.count() > 0) {
                        callback.sendCallBack(json)
                    }
                }
                "getDeviceInfo" -> {
                    sendDeviceInfo()
                }
                "getDeviceId" -> {
                    sendDeviceId()
                }
                "change_properties" -> {
                    val key = json.optString("key")
                    val url = json.optString("url")
                    // Stores url under the key named in the message; nothing is sent back.
                    StarPlayerOptions.getInstance().setProperties(key, url)
                }
                "authUrl" -> {
                    val newUrl = json.optString("url")
                    // The same URL is saved under both the checked-content-url and the
                    // learning-history-url properties.
                    StarPlayerOptions.getInstance().setProperties("checked-content-url", newUrl)
                    StarPlayerOptions.getInstance().setProperties("learning-history-url", newUrl)
                }
                else -> { }
            }
        } catch (e: JSONException) {
            // A JSONException raised while handling is printed, and the message gets no reply.
            e.printStackTrace()
        }
    }
}

package com.obbevio.starplayer.log

import android.os.Build
import com.obbevio.starplayer.AppApplication
import com.obbevio.starplayer.common.AppHelper
import support.lib.player.common.core.util.DeviceInfo
import kr.co.tellalio.starplayer.download.model.DeleteJsonHttpResponseHandler
import kr.co.tellalio.starplayer.model.ScmsLogModel
import kr.co.tellalio.starplayer.player.listener.IScmsLogLIstener
import kr.co.tellalio.starplayer.util.UserStore
import kr.co.tellalio.starplayer.util.SCMSLogManager
import org.apache.http.message.BasicNameValuePair

/**
 * SCMS Log wrapper that send request to the SCMS logs API endpoint.
 */
object ScmsLogReporter : IScmsLogLIstener {

    /**
     * One sender is shared by every log message of this singleton.
     */
    private val sender: ScmsLogSender = ScmsLogSender()

    /**
     * Generates a SCMS log block message and sends it to the desired server using its
     * log block endpoint
     * @param logModel Data required to generate the SCMS log block message
     * @param cbBlock Callback SCMSLogBlockCallback implementation that dispatches the server's response
     */
    override fun LogBlock(
        logModel: ScmsLogModel?,
        cbBlock: SCMSLogManager.SCMSLogBlockCallback?
    ) {
        // Capacities are only initial sizes; the lists grow when more pairs are added, as in
        // LogDownloaded.
        val params = ArrayList<BasicNameValuePair>(6)
        // A null logModel gives null values for every model-derived pair instead of skipping the
        // request.
        params.add(BasicNameValuePair("method", logModel?.method))
        params.add(BasicNameValuePair("format", logModel?.format))
        // Block sends session_id with an underscore; the other messages use session-id.
        params.add(BasicNameValuePair("session_id", logModel?.session_id))
        params.add(BasicNameValuePair("module", logModel?.module))
        params.add(BasicNameValuePair("desc", logModel?.desc))
        params.add(BasicNameValuePair("type", logModel?.type))
        // A null callback is allowed, and the response then goes to nothing.
        sender.send(params, cbBlock)
    }

    /**
     * Generates a SCMS log connected message and sends it to the desired server using
     * its log connected endpoint
     * @param logModel Data required to generate the SCMS log connected message
     * @param cbConnected Callback SCMSLogConnectedCallback implementation that dispatches
     * the server's response
     */
    override fun LogConnected(
        logModel: ScmsLogModel?,
        cbConnected: SCMSLogManager.SCMSLogConnectedCallback?
    ) {
        val params = ArrayList<BasicNameValuePair>(6)
        params.add(BasicNameValuePair("method", logModel?.method))
        params.add(BasicNameValuePair("format", logModel?.format))
        params.add(BasicNameValuePair("user-id", logModel?.user_id))
        params.add(BasicNameValuePair("player-id", logModel?.player_id))
        params.add(BasicNameValuePair("url", logModel?.url))
        params.add(BasicNameValuePair("referer", logModel?.referer))
        sender.send(params, cbConnected)
    }

    /**
     * Generates a SCMS log disconnected message and sends it to the desired server using its
     * log disconnected endpoint
     * @param logModel Data required to generate the SCMS log disconnected message
     * @param cbDisconnected Callback SCMSLogDisconnectedCallback implementation that dispatches
     * the server's response
     */
    override fun LogDisconnected(
        logModel: ScmsLogModel?,
        cbDisconnected: SCMSLogManager.SCMSLogDisconnectedCallback?
    ) {
        val params = ArrayList<BasicNameValuePair>(4)
        params.add(BasicNameValuePair("method", logModel?.method))
        params.add(BasicNameValuePair("format", logModel?.format))
        params.add(BasicNameValuePair("session-id", logModel?.session_id))
        // String concatenation turns a null model into the text "null", while 1024 bytes becomes
        // "1024".
        params.add(BasicNameValuePair("transferred-bytes", "" + logModel?.transferred_bytes))
        sender.send(params, cbDisconnected)
    }

    /**
     * Generates a SCMS log downloaded message and sends it to the desired server using its
     * log downloaded endpoint
     * @param logModel Data required to generate the SCMS log downloaded message
     * @param cbDownloaded Callback SCMSLogDownloadedCallback implementation that dispatches
     * the server's response
     */
    override fun LogDownloaded(
        logModel: ScmsLogModel?,
        cbDownloaded: SCMSLogManager.SCMSLogDownloadedCallback?
    ) {
        val params = java.util.ArrayList<BasicNameValuePair>(4)
        params.add(BasicNameValuePair("method", logModel?.method))
        params.add(BasicNameValuePair("format", logModel?.format))
        params.add(BasicNameValuePair("user-id", logModel?.user_id))
        params.add(BasicNameValuePair("os", logModel?.os))
        params.add(BasicNameValuePair("os-version", logModel?.os_version))
        params.add(BasicNameValuePair("device-model", logModel?.device_model))
        params.add(BasicNameValuePair("device-id", logModel?.device_id))
        params.add(BasicNameValuePair("url", logModel?.url))
        params.add(BasicNameValuePair("file-size", "" + logModel?.file_size))
        sender.send(params, cbDownloaded)
    }

    /**
     * Generates a SCMS log delete file message and sends it to the desired server using its
     * log delete file endpoint
     * @param serverUrl Not used; the request goes to the configured SCMS URL
     * @param logModel Data required to generate the SCMS log delete file message
     * @param handler Callback DeleteJsonHttpResponseHandler implementation that dispatches
     * the server's response
     */
    override fun LogFileDelete(
        serverUrl: String?,
        logModel: ScmsLogModel?,
        handler: DeleteJsonHttpResponseHandler?
    ) {
        val params = java.util.ArrayList<BasicNameValuePair>(4)
        params.add(BasicNameValuePair("method", logModel?.method))
        // Only the method "delete_file" sends urls. Any other method, including one from a null
        // model, sends names.
        if (logModel?.method == "delete_file") params.add(BasicNameValuePair("urls", logModel?.urls)) else params.add(
            BasicNameValuePair("names", logModel?.names)
        )

        // Fixed to json because delete responses are parsed as JSON only.
        params.add(BasicNameValuePair("format", "json"))
        // Device and user fields come from the running device and the user store, not from
        // logModel.
        params.add(BasicNameValuePair("device-model", Build.MODEL))
        params.add(BasicNameValuePair("device-id", DeviceInfo.getDeviceHash()))
        params.add(
            BasicNameValuePair(
                "user-id",
                UserStore.getUserId(AppApplication.instance)
            )
        )
        params.add(BasicNameValuePair("os", "android"))
        params.add(BasicNameValuePair("os-version", AppHelper.getAndroidVersion()))
        // File deletes always report a size of zero.
        params.add(BasicNameValuePair("file-size", "0"))
        sender.send(params, handler)
    }

    /**
     * Generates a SCMS log keep alive message and sends it to the desired server using its
     * log keep alive endpoint
     * @param logModel Data required to generate the SCMS log keep alive message
     * @param cbKeepAlive Callback SCMSLogKeepAliveCallback implementation that dispatches
     * the server's response
     */
    override fun LogKeepAlive(
        logModel: ScmsLogModel?,
        cbKeepAlive: SCMSLogManager.SCMSLogKeepAliveCallback?
    ) {
        val params = java.util.ArrayList<BasicNameValuePair>(4)
        params.add(BasicNameValuePair("method", logModel?.method))
        params.add(BasicNameValuePair("format", logModel?.format))
        params.add(BasicNameValuePair("session-id", logModel?.session_id))
        params.add(BasicNameValuePair("transferred-bytes", "" + logModel?.transferred_bytes))
        sender.send(params, cbKeepAlive)
    }

    /**
     * Generates a SCMS log opened message and sends it to the desired server using its
     * log opened endpoint
     * @param logModel Data required to generate the SCMS log opened message
     * @param cbOpened Callback SCMSLogOpenedCallback implementation that dispatches
     * the server's response
     */
    override fun LogOpened(
        logModel: ScmsLogModel?,
        cbOpened: SCMSLogManager.SCMSLogOpenedCallback?
    ) {
        val params = java.util.ArrayList<BasicNameValuePair>(4)
        params.add(BasicNameValuePair("method", logModel?.method))
        params.add(BasicNameValuePair("format", logModel?.format))
        params.add(BasicNameValuePair("session-id", logModel?.session_id))
        params.add(BasicNameValuePair("total-bytes", "" + logModel?.total_bytes))
        sender.send(params, cbOpened)
    }

    /**
     * Exposes the same shared sender, not a new one.
     */
    val scmsLogSendHelper: ScmsLogSender
        get() = sender
}

package com.obbevio.starplayer.log

import kr.co.tellalio.starplayer.download.model.DeleteJsonHttpResponseHandler
import kr.co.tellalio.starplayer.util.SCMSLogManager
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.scms.ScmsLogHelper
import org.apache.http.HttpVersion
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.HttpClient
import org.apache.http.client.entity.UrlEncodedFormEntity
import org.apache.http.client.methods.HttpPost
import org.apache.http.conn.scheme.PlainSocketFactory
import org.apache.http.conn.scheme.Scheme
import org.apache.http.conn.scheme.SchemeRegistry
import org.apache.http.conn.ssl.SSLSocketFactory
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager
import org.apache.http.message.BasicNameValuePair
import org.apache.http.params.BasicHttpParams
import org.apache.http.params.HttpProtocolParams
import org.apache.http.util.EntityUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException

class ScmsLogSender {

    private val logHelper: ScmsLogHelper

    init {
        logHelper = ScmsLogHelper()
    }

    /**
     * Converts a SCMS response string to a JSONObject, parsing it as
     * session XML when it is not valid JSON
     * @param data Response string received from the server
     * @return JSONObject holding the response data, empty if it could not be parsed
     */
    private fun parseResponse(data: String): JSONObject {
        // Tries JSON first. On any failure it falls back to session XML, then to an empty object,
        // so null is never returned.
        return try {
            JSONObject(data)
        } catch (e: Exception) {
            val parser = SessionXmlParser()
            return parser.parseXml(data) ?: JSONObject()
        }
    }

    /**
     * Sends an HTTP request containing a SCMS log message to the server using a
     * new thread process separate from the UI/UX thread.
     * @param nameValuePairs Set of SCMS log request parameter/value pairs to include in the request
     * @param callback Object associated with each one of the SCMS log methods used to handle
     * callback code when receiving a server response
     */
    fun <T> send(nameValuePairs: ArrayList<BasicNameValuePair>, callback: T) {

        // Read on the calling thread before the worker starts.
        val url = StarPlayerOptions.getProperty("scms-url")
        // Each call starts its own thread and builds its own client; nothing is pooled or reused
        // between requests.
        val t: Thread = object : Thread() {
            override fun run() {
                val httpClient = createHttpClient()
                // ClientProtocolException extends IOException, so its catch must stay before the
                // IOException one.
                try {
                    val uri = URI(url)
                    val req = HttpPost()
                    req.setURI(uri)
                    req.setEntity(UrlEncodedFormEntity(nameValuePairs))
                    val res = httpClient.execute(req)
                    val ret = EntityUtils.toString(res.entity, "UTF-8")
                    // Callbacks run on this worker thread, not on the calling thread.
                    dispatchResponse(callback, ret)
                } catch (e: URISyntaxException) {
                    // Only Connected and delete callbacks hear of failures. The codes are -1 for a
                    // bad URI, -2 for a protocol error, -3 for an I/O error and -4 for a delete
                    // reply that is not JSON.
                    if (callback is SCMSLogManager.SCMSLogConnectedCallback)
                    logHelper.LogConnectedOnFailure(callback) else if (callback is DeleteJsonHttpResponseHandler)
                    callback.onDeleteJsonHttpResponse.onFailure(
                        callback.deleteJsonType, -1)
                    e.printStackTrace()
                } catch (e: ClientProtocolException) {
                    if (callback is SCMSLogManager.SCMSLogConnectedCallback)
                    logHelper.LogConnectedOnFailure(callback) else if (callback is DeleteJsonHttpResponseHandler)
                    callback.onDeleteJsonHttpResponse.onFailure(
                        callback.deleteJsonType, -2)
                    e.printStackTrace()
                } catch (e: IOException) {
                    if (callback is SCMSLogManager.SCMSLogConnectedCallback)
                    logHelper.LogConnectedOnFailure(callback) else if (callback is DeleteJsonHttpResponseHandler)
                    callback.onDeleteJsonHttpResponse.onFailure(
                        callback.deleteJsonType, -3)
                    e.printStackTrace()
                } catch (e: JSONException) {
                    if (callback is DeleteJsonHttpResponseHandler)
                    callback.onDeleteJsonHttpResponse.onFailure(callback.deleteJsonType, -4)
                    e.printStackTrace()
                } finally {
                    // The client's pooled connections are closed once its single request is done.
                    httpClient.connectionManager.shutdown()
                }
            }
        }
        t.start()
    }

    /**
     * Passes the correct SCMS response data to its associated callback implementation
     * @param callback Callback to call and pass the SCMS response data
     * @param data Response string, converted from XML or JSON to a JSONObject before dispatching
     */
    private fun <T> dispatchResponse(callback: T, data: String) {
        // The first matching type wins, so a callback implementing several interfaces gets only
        // the earliest branch. A null callback matches none, and the response is dropped.
        if (callback is SCMSLogManager.SCMSLogOpenedCallback) {
            logHelper.LogOpenedOnSuccess(parseResponse(data), callback)
        } else if (callback is SCMSLogManager.SCMSLogDisconnectedCallback) {
            logHelper.LogDisconnectedOnSuccess(parseResponse(data), callback)
        } else if (callback is SCMSLogManager.SCMSLogConnectedCallback) {
            logHelper.LogConnectedOnSuccess(parseResponse(data), callback)
        } else if (callback is SCMSLogManager.SCMSLogBlockCallback) {
            logHelper.LogBlockOnSuccess(parseResponse(data), callback)
        } else if (callback is SCMSLogManager.SCMSLogKeepAliveCallback) {
            logHelper.LogKeepAliveOnSuccess(parseResponse(data), callback)
        } else if (callback is SCMSLogManager.SCMSLogDownloadedCallback) {
            logHelper.LogDownloadedOnSuccess(parseResponse(data), callback)
        } else if (callback is DeleteJsonHttpResponseHandler) {
            // Delete responses skip parseResponse and are read as JSON only.
            callback.onDeleteJsonHttpResponse.onSuccess(callback.deleteJsonType, JSONObject(data), callback.getmDeleteData())
        }
    }

    /**
     * Create an instance of HttpClient object that is used to make HTTP/HTTPS requests
     * @return HttpClient
     */
    private fun createHttpClient(): HttpClient {
        var client: HttpClient? = null
        try {
            val sf = SSLSocketFactory.getSocketFactory()
            sf.hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER

            val params = BasicHttpParams()
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1)
            HttpProtocolParams.setContentCharset(params, "UTF-8")

            val registry = SchemeRegistry()
            // Plain HTTP uses port 80 and TLS uses 443 when the URL gives no port.
            registry.register(Scheme("http", PlainSocketFactory.getSocketFactory(), 80))
            registry.register(Scheme("https", sf, 443))
            // The manager is thread-safe, though each client here serves a single request.
            val ccm = ThreadSafeClientConnManager(params, registry)
            client = DefaultHttpClient(ccm, params)
        } catch (e: Exception) {
            // Any setup failure falls back to a default client, so the result is never null.
            client = DefaultHttpClient()
        }
        return client
    }
}

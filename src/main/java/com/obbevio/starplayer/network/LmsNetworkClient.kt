/*
 * Posts a content event to the server and reports the outcome to a ReceiveAPI. downloadApi takes
 * the address from StarPlayerOptions and queues the call. enqueueCall then passes the original
 * ContentApi back with either the reply text or an error message.
 */
package com.obbevio.starplayer.network

import android.os.Handler
import android.os.Looper
import com.obbevio.starplayer.model.ContentApi
import kr.co.tellalio.starplayer.model.network.ReceiveAPI
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.util.concurrent.TimeUnit

class LmsNetworkClient(internal var receiveAPI: ReceiveAPI) {
    lateinit var lmsApi: LmsNetworkApi

    /**
     * A stalled connect, read or write fails after one minute and ends in failRestAPI.
     */
    var client: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(1, TimeUnit.MINUTES).writeTimeout(1, TimeUnit.MINUTES)
        .connectTimeout(1, TimeUnit.MINUTES).build()

    // Replies come on the main thread, as Retrofit delivers them on Android, on any host.
    var retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(StarPlayerOptions.getProperty("lms-base-url")).client(client)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }.build()

    private fun <T> enqueueCall(call: Call<ResponseBody>, param: T) {
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                receiveAPI.failRestAPI(param, t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // string() reads and closes the body. Retrofit leaves the body null for a
                    // non-2xx reply, so such a reply arrives here as null rather than as a
                    // failure.
                    receiveAPI.successRestAPI(param, response.body()?.string())
                } catch (e: IOException) {
                    e.printStackTrace()
                    receiveAPI.failRestAPI(param, e.message)
                }

            }
        })
    }

    fun downloadApi(content: ContentApi) {
        val url = StarPlayerOptions.getProperty("checked-content-url")
        lmsApi = retrofit.create(LmsNetworkApi::class.java)

        // content_id_list is sent as its toString() text, and an absolute url replaces the
        // Retrofit base URL.
        enqueueCall(lmsApi.contentEvent(url, content.event, content.token, content.content_id, content.content_id_list.toString(), content.device_model, content.device_id), content)
    }
}

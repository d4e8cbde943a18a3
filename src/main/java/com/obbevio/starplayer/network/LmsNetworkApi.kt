/*
 * Declares the Retrofit calls to a server: a form-encoded POST that reports a content event and a
 * plain GET, each given its address per call.
 */
package com.obbevio.starplayer.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface LmsNetworkApi {
    /**
     * Every form field is a String, so lists arrive flattened.
     */
    @POST
    @FormUrlEncoded
    fun contentEvent(
        @Url url: String,
        @Field("event") event: String,
        @Field("token") token: String,
        @Field("content_id") content_id: String,
        @Field("content_id_list") content_id_list: String,
        @Field("device_model") device_model: String,
        @Field("device_id") device_id: String
    ): Call<ResponseBody>

    @GET
    fun selectUrl(
        @Url url: String
    ): Call<ResponseBody>
}

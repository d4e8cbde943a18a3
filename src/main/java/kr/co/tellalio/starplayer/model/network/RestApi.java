/*
 * Retrofit declarations for the license server: a form post of the license code, and a GET to any
 * URL given at call time.
 */
package kr.co.tellalio.starplayer.model.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RestApi {

    public static final String BaseURL = "https://license.starplayer.net";

    @FormUrlEncoded
    @POST("/spauth.php")
    Call<ResponseBody> selectLicens(@Field("license_code") String license_Code);


    @GET
    Call<ResponseBody> selectUrl(@Url String url);
}

/*
 * Sends one GET request to any URL through a Retrofit instance built just for that call, and hands
 * the raw response or failure to the caller's callback. selectUrl reads the loaded license from
 * AppUtils.appInfo to decide whether getClient adds a JSON format header. It then resolves the URL
 * against the license-url option.
 */
package kr.co.tellalio.starplayer.model.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.util.AppUtils;
import kr.co.tellalio.starplayer.util.learning.OkhttpClient;

public class EventContentInfo {

    /**
     * Builds a new client on every call; with isJson, the network interceptor copies each outgoing
     * request and adds the header format: json before sending it.
     */
    private static OkHttpClient getClient(boolean isJson) {
        //client 생성..
        OkhttpClient clientManager = new OkhttpClient();
        OkHttpClient client = null;
        if (isJson) {
            client = clientManager.defaultClient()
                    .newBuilder()
                    .addNetworkInterceptor(chain -> {
                        Request request = chain.request().newBuilder().addHeader("format", "json").build();
                        return chain.proceed(request);
                    })
                    .build();
        } else {
            client = clientManager.defaultClient();
        }
        return client;
    }

    public static void selectUrl(String url, ReceiveAPI receiveAPI, Callback<ResponseBody> callback) {
        ResultLicense resultLicense = AppUtils.appInfo.resultLicense;
        // When no license is loaded, the plain client is used, so the request carries no format
        // header.
        OkHttpClient client = getClient(resultLicense!=null?resultLicense.isJsonfFormat:false);        //retrofit2 생성.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(kr.co.tellalio.starplayer.util.StarPlayerOptions.getProperty("license-url"))
                .build();
        RestApi restApi = retrofit.create(RestApi.class);

        // Retrofit sends an absolute url as it is and resolves a relative one against the
        // license-url base.
        Call<ResponseBody> call = restApi.selectUrl(url);       //파라미터 별도로 없음.
        call.enqueue(callback);
    }
}

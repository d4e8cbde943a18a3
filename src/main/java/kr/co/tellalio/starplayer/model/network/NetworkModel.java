/*
 * Runs the license check and URL requests for a caller that implements ReceiveAPI, and posts each
 * outcome to it on the Android main looper. selectLicense builds its own client and Retrofit
 * instance, posts the license code and parses the reply with HttpResultParse.parseAuthXml.
 * selectUrl encodes the target URL, lets EventContentInfo send it, and parses the reply by its
 * content subtype. Network failures, and exceptions raised before a result is posted, go to
 * failRestAPI together with the original request object.
 */
package kr.co.tellalio.starplayer.model.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import player.sdk.core.lib.common.download.DownloadEvents;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import kr.co.tellalio.starplayer.model.network.parser.HttpResultParse;
import kr.co.tellalio.starplayer.util.learning.OkhttpClient;

public class NetworkModel<T extends ReceiveAPI> {

    private RestApi restApi;
    Retrofit retrofit;
    ReceiveAPI receiveAPI;

    OkHttpClient client;

    public NetworkModel(T receiveAPI) {

        this.receiveAPI = receiveAPI;
    }

    /**
     * Fills the shared client field, which selectLicense reads right after; with isJson, each
     * request also gets the header format: json.
     */
    private void getClient(boolean isJson) {
        //client 생성..
        OkhttpClient cliendManager = new OkhttpClient();
        if (isJson) {

            client = cliendManager.defaultClient()
                    .newBuilder()
                    .addNetworkInterceptor(chain -> {
                        Request request = chain.request().newBuilder().addHeader("format", "json").build();
                        return chain.proceed(request);
                    })
                    .build();

        } else {

            client = cliendManager.defaultClient();
        }
    }

    public void selectLicense(String license) {
        // The license request is sent without the JSON format header.
        getClient(false);
        //retrofit2 생성.
        retrofit = new Retrofit.Builder()
                .baseUrl(kr.co.tellalio.starplayer.util.StarPlayerOptions.getProperty("license-url"))
                .client(client)
                .build();

        restApi = retrofit.create(RestApi.class);

        // Sends license_code as a form field to /spauth.php; the leading slash resolves the path
        // from the host root of license-url.
        Call<ResponseBody> post = restApi.selectLicens(license);


        post.enqueue(new Callback<ResponseBody>() {


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Results are posted to the main looper, so receiveAPI runs on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    receiveAPI.failRestAPI(license, t.getMessage());
                });
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // For an error status the body is null, so this line throws and the catch
                    // reports a failure; the body is read here, but parseAuthXml runs later inside
                    // the posted task.
                    String result = response.body().string();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        receiveAPI.successRestAPI(license, new HttpResultParse().parseAuthXml(license, result));
                    });


                } catch (Exception ex) {
                    ex.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        receiveAPI.failRestAPI(license, ex.getMessage());
                    });
                }

            }
        });

    }


    public void selectUrl(DownloadEvents intentData) {
        // Uri.encode leaves the listed characters untouched, including % and the URL separators,
        // so an already encoded URL is not encoded twice while spaces and non-ASCII text are; for
        // example, a b/c becomes a%20b/c.
        EventContentInfo.selectUrl(Uri.encode(intentData.url, "@&=*+-_.,:!?()/~'%"), receiveAPI, new Callback<ResponseBody>() {


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                new Handler(Looper.getMainLooper()).post(() -> {
                    receiveAPI.failRestAPI(intentData, t.getMessage());
                });
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {

                    ResponseBody responseBody = response.body();
                    String result = responseBody.string();
                    // The content type subtype, for example "xml" from "text/xml".
                    String subtype = responseBody.contentType().subtype();
                    // Parsing happens before the post, so a parse error or a missing content type
                    // is caught below and reported as a failure.
                    Object parsed = new HttpResultParse().procUrlAction(result, intentData, subtype);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        receiveAPI.successRestAPI(intentData, parsed);
                    });
                } catch (Exception ex) {

                    new Handler(Looper.getMainLooper()).post(() -> {
                        receiveAPI.failRestAPI(intentData, ex.getMessage());
                    });
                }
            }
        });
    }


}

/*
 * The instance is created lazily on the first getInstance call, which is synchronized, so only one
 * is ever made. Every post goes through its single AsyncHttpClient.
 */
package kr.co.tellalio.starplayer.model.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * One shared asynchronous HTTP client for form posts.
 */
public class RestClient {

    private static RestClient instance;

    private final AsyncHttpClient client = new AsyncHttpClient();

    public static synchronized RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    public void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.post(url, params, responseHandler);
    }
}

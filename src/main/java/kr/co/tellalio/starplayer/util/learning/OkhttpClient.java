/*
 * Posts form parameters over OkHttp on a background thread and delivers the response body, or the
 * IOException, to a callback on the main thread through a Handler. A static cookie map is shared
 * by all instances: a network interceptor records cookies from 307 responses, and another adds
 * every stored cookie as a Cookie header to later requests. defaultClient is the client post uses,
 * with one-minute timeouts. systemTrustClient builds the same client but with TLS checks routed
 * explicitly to the platform's default trust manager and hostname verifier.
 */
package kr.co.tellalio.starplayer.util.learning;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class OkhttpClient {

    /**
     * Static and concurrent because every instance and every background request thread reads and
     * writes it; keys are cookie names, and values are everything after the first '=' of a
     * Set-Cookie header.
     */
    public static Map<String, String> cookies = new ConcurrentHashMap<>();

    public Map<String, String> params = new HashMap<String, String>();

    private final String KEY_RESPONSE = "req_res";
    private final String KEY_ERROR = "req_err";
    private final int MSG_SUC = 0;
    private final int MSG_FAIL = 1;

    /**
     * Bound to the main looper, so callbacks always run on the UI thread whatever thread posted
     * the message.
     */
    private Handler responseHander = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message carries the callback and the result of its own request.
            RequestCallBack requestCallBack = (RequestCallBack) msg.obj;
            // Success messages carry the body string under KEY_RESPONSE; any other what value is
            // treated as failure and carries the exception under KEY_ERROR.
            if(msg.what == MSG_SUC) {
                Bundle bundle = msg.getData();
                String response = bundle.getString(KEY_RESPONSE);

                // A null callback means the result is simply dropped.
                if(requestCallBack != null) {
                    requestCallBack.onSuccess(response);
                }
            } else {
                if(requestCallBack != null) {
                    requestCallBack.onFailure((Exception) msg.getData().getSerializable(KEY_ERROR));
                }
            }
        }
    };

    public interface RequestCallBack {
        public void onSuccess(String result);
        public void onFailure(Exception e);
    }

    public OkHttpClient defaultClient(){
        // Network interceptors run for every network hop, including intermediate redirect
        // responses, which is what lets the received-cookie interceptor see 307 replies.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .connectTimeout(1, TimeUnit.MINUTES)
                .addNetworkInterceptor(new AddCookiesInterceptor())
                .addNetworkInterceptor(new ReceivedCookiesInterceptor());
        return builder.build();
    }

    public OkHttpClient systemTrustClient(){

        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .connectTimeout(1, TimeUnit.MINUTES)
                .addNetworkInterceptor(new AddCookiesInterceptor())
                .addNetworkInterceptor(new ReceivedCookiesInterceptor());

        try {
            // Create a trust manager that validates certificate chains against the system's trusted CAs
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore loads the platform's default trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            // Takes the first trust manager and casts it, expecting the default algorithm to yield
            // an X509 manager there.
            final X509TrustManager systemTrust = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // Wrapper that forwards every check to the system trust manager, so a chain is
            // accepted exactly when the platform accepts it.
            final TrustManager[] trustCerts = new TrustManager[] {new X509TrustManager() {
                @Override
                public void checkClientTrusted(
                        X509Certificate[] chain,
                        String authType) throws CertificateException {
                    systemTrust.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(
                        X509Certificate[] chain,
                        String authType) throws CertificateException {
                    systemTrust.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return systemTrust.getAcceptedIssuers();
                }
            }};

            // Install the validating trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers means no client certificate is offered.
            sslContext.init(null, trustCerts, new SecureRandom());
            // Create an ssl socket factory with our validating manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // OkHttp needs the trust manager alongside the socket factory, so it is passed in
            // explicitly.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Hostnames are checked with the default HttpsURLConnection verifier.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        } catch (Exception e) {
        }


        // If any TLS setup step above throws, the exception is swallowed and the client is built
        // with OkHttp's default TLS settings.
        return builder.build();
    }

    /**
     * Each call starts a new thread; pramHash must be non-null, since its entries are iterated on
     * that thread.
     */
    public void post(final Map<String, String> pramHash, final String url, final RequestCallBack requestCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = new FormBody.Builder();

                for (Map.Entry<String, String> entry : pramHash.entrySet()) {
                    // Each map entry becomes one form-encoded field.
                    builder.add(entry.getKey(), entry.getValue());
                }

                Request request = new Request.Builder()
                        .addHeader("User-Agent", "StarPlayer/1.0")
                        .url(url)
                        .post(builder.build())
                        .build();

                Response response = null;

                try {
                    // A new client is built per request; cookies still carry over through the
                    // static map.
                    OkHttpClient mClient = defaultClient();
                    response = mClient.newCall(request).execute();

                    // HTTP status is not checked, so an error page body is still delivered to
                    // onSuccess; only an IOException reaches onFailure.
                    String rsp = response.body().string();

                    Message msg = new Message();
                    msg.what = MSG_SUC;
                    msg.obj = requestCallBack;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_RESPONSE, rsp);
                    msg.setData(bundle);

                    responseHander.sendMessage(msg);

                } catch (IOException e) {
                    Message msg = new Message();
                    msg.what = MSG_FAIL;
                    msg.obj = requestCallBack;

                    Bundle bundle = new Bundle();
                    // IOException is Serializable, which lets it travel inside the Bundle.
                    bundle.putSerializable(KEY_ERROR, e);
                    msg.setData(bundle);
                    responseHander.sendMessage(msg);
                }
            }
        }).start();
    }

    private class AddCookiesInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            if (cookies != null) {
                for (String key : cookies.keySet()) {
                    String value = cookies.get(key);
                    if (value != null) {
                        // Each cookie goes out as its own Cookie header; because stored values
                        // keep any attributes, "sid=abc; Path=/" is sent back as "sid=abc;
                        // Path=/".
                        builder.addHeader("Cookie", key+"="+value);
                    }
                }
            }
            return chain.proceed(builder.build());
        }

    }

    private class ReceivedCookiesInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Response originalResponse = chain.proceed(chain.request());

            // Only 307 responses are inspected; cookies set on any other status are not stored.
            if (originalResponse.code() == 307 && !originalResponse.headers("Set-Cookie").isEmpty()) {
                for (String header : originalResponse.headers("Set-Cookie")) {
                    int start = header.indexOf('=');
                    // A header with no '=' or with '=' at position 0 is skipped; a later cookie
                    // with the same name overwrites the earlier one.
                    if (start > 0) {
                        String key = header.substring(0,start);
                        String value = header.substring(start+1);
                        cookies.put(key, value);
                    }
                }
            }
            return originalResponse;
        }
    }


}

/*
 * Asks a server whether a piece of content may be opened or played, and reports the answer through
 * a CheckedResult callback. checkedContent collects the user ID, device details and the content's
 * ID and URL into form parameters. It runs the URL through getDecrypteURL so the server receives
 * it in plain form, then posts everything asynchronously via RestClient to the
 * "checked-content-url" option. The response handler turns a "result" of "success" into
 * checkedSuccess, and every other outcome, including HTTP failures, into checkedError.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import support.lib.player.common.core.PlayerManager;
import support.lib.player.common.core.util.DeviceInfo;
import support.lib.player.common.core.util.NetworkUtil;

import java.net.URLEncoder;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.CipherUtil;
import kr.co.tellalio.starplayer.model.network.RestClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckedContentManager {



    /**
     * Decryption key passed to getDecrypteURL for the content URL in checkedContent.
     */
    public static final String KEY_CIPHER_URL = "CIPHER_KEY_PLACEHOLDER";

    public static final String TAG_REQUEST_DOWNLOAD = "openingDownloadContent";
    public static final String TAG_REQUEST_PLAY_STREAMING = "openingStreamingContent";
    public static final String TAG_REQUEST_PLAY_DOWNLOAD = "playingDownloadContent";



    public interface CheckedResult{

        public void checkedSuccess();

        /**
         * error carries the HTTP status code from the response handler, and message is "" whenever
         * the server supplied no usable text.
         */
        public void checkedError(int error , String message);
    }

    /**
     * Returns as soon as the request is handed to RestClient, and the outcome arrives later
     * through checkedResult. A "url" or "content_id" key missing from jsonObject becomes ""
     * through optString.
     */
    public static void checkedContent(JSONObject jsonObject , String event , final CheckedResult checkedResult) {

        Context context = PlayerManager.getAppContext();
        String userID = AppUtils.userStore.getUserId(context);



        String url = StarPlayerOptions.getProperty("checked-content-url");
        RequestParams params = new RequestParams();

        params.put("event" , event);


        // If encoding throws, for instance on a null user ID, the raw value is sent instead.
        try {
            params.put("user_id", URLEncoder.encode(userID, "UTF-8"));
        } catch (Exception e) {
            params.put("user_id", userID);
        }
        params.put("os", "android");
        params.put("os_version", NetworkUtil.getAndroidVersion());
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_id", DeviceInfo.getDeviceHash());

        String contentURL = jsonObject.optString("url");
        String contentID = jsonObject.optString("content_id");
        params.put("content_url" , getDecrypteURL(contentURL,KEY_CIPHER_URL));
        params.put("content_id" , contentID);
        params.put("type" , "validation");

        RestClient.getInstance().post(url,params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // These key checks search the whole serialized response text, so a key name that
                // only appears inside a value also matches. If getString then throws, the
                // exception is logged and reported as an error with the message "".
                if(response.toString().contains("result")){
                    try {
                        String resultMsg = response.getString("result");

                        // Only the exact value "success" passes; any other result is an error that
                        // carries the server's "message" when one is present.
                        if(resultMsg.equals("success")){
                            checkedResult.checkedSuccess();

                        }
                        else{
                            if(response.toString().contains("message")) {
                                String errorMsg = response.getString("message");
                                checkedResult.checkedError(statusCode, errorMsg);
                            }
                            else{
                                checkedResult.checkedError(statusCode, "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        checkedResult.checkedError(statusCode, "");
                    }
                }
                else if(response.toString().contains("debug")){
                    try {
                        // This branch is reached only when no "result" is present. The debug value
                        // is reported as an error message.
                        String debugMessage = response.getString("debug");
                        checkedResult.checkedError(statusCode, debugMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        checkedResult.checkedError(statusCode, "");
                    }

                }
                else{
                    checkedResult.checkedError(statusCode, "");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Any JSON body the server sent with the failure is ignored, so the message is
                // always "".
                checkedResult.checkedError(statusCode, "");

            }
        });



    }

    /**
     * Values starting with "http:" or "https:" are returned unchanged, and anything else is
     * treated as ciphertext and decrypted with cipherURL as the key. url must not be null, since
     * startsWith is called on it first.
     */
    public static String getDecrypteURL(String url, String cipherURL){
        String contentURL = url;

        if(!url.startsWith("http:") && !url.startsWith("https:")){
            contentURL = CipherUtil.getDecryptedString(url,cipherURL);
        }

        return contentURL;
    }

}

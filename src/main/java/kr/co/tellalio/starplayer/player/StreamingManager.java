/*
 * Runs the server check for a stream request and, when it passes, opens the player with a
 * one-entry playlist built from the request JSON. The listener sees streamingReady before the
 * check, then streamingStart or streamingError from the check's callback. A fragment caller has
 * the player started for a result, so the reply returns to that fragment.
 */
package kr.co.tellalio.starplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.CheckedContentManager;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.media.MediaContent;

import org.json.JSONObject;

/**
 * Opens the player for a stream once the content server has validated it.
 */
public class StreamingManager {

    public interface StreammingStatusListener {
        void streamingReady();

        void streamingStart();

        void streamingError();
    }

    /**
     * Lazily created single instance; the class keeps no other state.
     */
    private static StreamingManager instance;

    public static synchronized StreamingManager getInstance() {
        if (instance == null) {
            instance = new StreamingManager();
        }
        return instance;
    }

    /**
     * Request code 0 goes unused here, since no fragment is given.
     */
    public void startStreamming(Activity activity, StreammingStatusListener listener, Class<?> cls, JSONObject param) {
        start(activity, null, listener, cls, param, 0);
    }

    public void startStreamming(Fragment fragment, StreammingStatusListener listener, Class<?> cls, JSONObject param, int requestCode) {
        // requireActivity throws if the fragment is not attached.
        start(fragment.requireActivity(), fragment, listener, cls, param, requestCode);
    }

    /**
     * The player starts for a result when a fragment asked with a request code.
     */
    private void start(final Activity activity, final Fragment fragment, final StreammingStatusListener listener,
                       final Class<?> cls, final JSONObject param, final int requestCode) {
        // Reported synchronously, before the content check starts.
        listener.streamingReady();
        CheckedContentManager.checkedContent(param, CheckedContentManager.TAG_REQUEST_PLAY_STREAMING, new CheckedContentManager.CheckedResult() {
            @Override
            public void checkedSuccess() {
                Intent intent = buildIntent(activity, cls, param);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                listener.streamingStart();
            }

            @Override
            public void checkedError(int error, String message) {
                // A null or empty message shows no toast, but the listener is still told.
                if (message != null && !message.isEmpty()) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                listener.streamingError();
            }
        });
    }

    private static Intent buildIntent(Context context, Class<?> cls, JSONObject param) {
        // The url field arrives encrypted and is decrypted with KEY_CIPHER_URL. Missing JSON keys
        // come back from optString as empty strings and from optInt as 0.
        String url = CheckedContentManager.getDecrypteURL(param.optString("url"), CheckedContentManager.KEY_CIPHER_URL);
        String title = param.optString("title");
        String contentId = param.optString("content_id");
        String contentKey = param.optString("content_key");
        ArrayList<MediaContent> playlist = new ArrayList<>();
        playlist.add(new MediaContent(0, 0, 0, url, MediaContent.ContentType.MAIN, title, contentId, contentKey,
                param.optString("user_param"), null));
        // The spk id comes from content_spk_id, falling back to spkId when that key is absent.
        Intent intent = I.P.start(context, cls, playlist, 0, url, param.optInt("content_position"), contentId, contentKey,
                param.optString("content_spk_id", param.optString("spkId")), param.optString("subtitle_url"),
                param.optString("subpage"), param.optString("webPage"),
                AppPreferences.getInstance().getPrefInitFullScreen(context));
        // Put as its own extra so that MediaIntent reads it under "title".
        intent.putExtra("title", title);
        return intent;
    }
}

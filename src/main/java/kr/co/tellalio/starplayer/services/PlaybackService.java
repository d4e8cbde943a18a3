/*
 * A started, unbound service that plays the url of each start command on one MediaPlayer and shows
 * the title in a PopupManager window. Each command builds a new Media, seeks to the given position
 * and plays. Reaching the end closes the popup, which also stops the service, and onDestroy
 * releases the player. getTime and getCurrentMediaWrapper let the popup read the position and the
 * current item.
 */
package kr.co.tellalio.starplayer.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.obbevio.starplayer.PopupContext;

import kr.co.tellalio.libaxis.LibAxis;
import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * Keeps playing the player's media in the popup window after the player screen closes.
 * Extras: "url", "title", "position" (ms).
 */
public class PlaybackService extends Service {

    private final MediaPlayer mPlayer = new MediaPlayer(new LibAxis());
    private Media mMedia;
    private String mUrl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The popup's expand broadcast is received there.
        PopupContext.Companion.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent or url nothing plays, and START_NOT_STICKY keeps the system from
        // restarting the service after it is killed.
        if (intent == null || intent.getStringExtra("url") == null) return START_NOT_STICKY;
        mUrl = intent.getStringExtra("url");
        mMedia = new Media(new LibAxis(), Uri.parse(mUrl));
        if (mMedia.getType() == Media.Type.Stream) {
            // A stream is parsed on a separate thread so the main thread does not wait for it; a
            // local file is parsed inline.
            new Thread(mMedia::parse).start();
        } else {
            mMedia.parse();
        }
        mPlayer.setMedia(mMedia);
        mPlayer.setEventListener(event -> {
            if (event.type == MediaPlayer.Event.EndReached && I.P.mPopupManager != null) {
                I.P.mPopupManager.popupClose();
            }
        });
        mPlayer.setTime(intent.getLongExtra("position", 0));
        mPlayer.play();

        if (I.P.mPopupManager == null) {
            // The popup manager is made once and reused by later commands, which only change its
            // title.
            I.P.mPopupManager = new PopupManager(this);
        }
        I.P.mPopupManager.show(intent.getStringExtra("title"));
        return START_NOT_STICKY;
    }

    public long getTime() {
        return mPlayer.getTime();
    }

    public MediaWrapper getCurrentMediaWrapper() {
        MediaWrapper mw = new MediaWrapper(mMedia);
        mw.setOriginUrl(mUrl);
        return mw;
    }

    @Override
    public void onDestroy() {
        mPlayer.release();
        super.onDestroy();
    }
}

/*
 * A plain Handler bound to the given Looper, so its messages run on that looper's thread.
 */
package kr.co.tellalio.starplayer.util.media;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler a media scan reports to.
 */
public class RestartHandler extends Handler {
    public RestartHandler(Looper looper) {
        super(looper);
    }
}

/*
 * A single, eagerly created instance holds the playing flag. The context lookup and the
 * usage-access check are static and need no instance.
 */
package support.lib.player.common.core;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import kr.co.tellalio.starplayer.util.I;

/**
 * Application-wide player state: the application context and whether playing is allowed.
 */
public class PlayerManager {

    private static final PlayerManager sInstance = new PlayerManager();

    /**
     * Starts false; in the code here, setPlaying is its only writer.
     */
    private boolean mPlaying;

    public static PlayerManager getInstance() {
        return sInstance;
    }

    /**
     * The context AppApplication stores in I.P.appContext; null before the application is created.
     */
    public static Context getAppContext() {
        return I.P.appContext;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean playing) {
        mPlaying = playing;
    }

    /**
     * True when the user has granted this app usage access (Settings > Usage access).
     */
    public static boolean hasPermission(Activity activity) {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports the mode instead of throwing. Any mode other than MODE_ALLOWED,
        // including MODE_DEFAULT, counts as not granted.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}

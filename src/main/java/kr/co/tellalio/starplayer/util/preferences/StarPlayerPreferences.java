/*
 * Static helpers that route the player's settings through AppPreferences, so the player and the
 * settings screen share the same values. The aspect ratio is read directly from the underlying
 * preferences. The skip time, mobile-network and continue-playback values go through
 * AppPreferences' own getters and setters.
 */
package kr.co.tellalio.starplayer.util.preferences;

import android.content.Context;

import kr.co.tellalio.starplayer.util.AppPreferences;

/**
 * The player's view of the settings, read from the same store the settings screen writes.
 */
public class StarPlayerPreferences {

    /** 0 original, 3 full, 4 16:9, 5 4:3. */
    public static int getPrefAspectRatio(Context context) {
        // With nothing stored yet the ratio reads as 0.
        return AppPreferences.prefs(context).getInt(AppPreferences.KEY_ASPECT_RATIO, 0);
    }

    /** Index 0..3 = 5, 10, 30, 60 seconds. */
    public static int getPrefSkipTime(Context context) {
        return AppPreferences.getInstance().getPrefSkipTime(context);
    }

    public static boolean getPrefPlayEnableMobile(Context context) {
        return AppPreferences.getInstance().getPrefMobileNetwork(context);
    }

    public static boolean getPrefPlayContinue(Context context) {
        return AppPreferences.getInstance().getPrefContinuePlayback(context);
    }

    public static void setPrefPlayContinue(Context context, boolean enable) {
        AppPreferences.getInstance().setPrefContinuePlayback(context, enable);
    }
}

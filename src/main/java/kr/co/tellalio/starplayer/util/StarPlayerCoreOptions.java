/*
 * Reads the equalizer preset stored under KEY_EQUALIZER_PRESET in AppPreferences' shared
 * preferences and builds the engine Equalizer from that preset.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;

import kr.co.tellalio.libaxis.MediaPlayer;

/**
 * Engine options kept with the settings: the equalizer preset (-1 = off, 9 live, 18 voice).
 */
public class StarPlayerCoreOptions {

    public static final String KEY_EQUALIZER_PRESET = "setting_equalizer_preset";

    public static int getEqualizerPreset(Context context) {
        // A missing key reads as -1, so the equalizer stays off until a preset is saved.
        return AppPreferences.prefs(context).getInt(KEY_EQUALIZER_PRESET, -1);
    }

    /** null while the equalizer is off. */
    public static MediaPlayer.Equalizer getEqualizer(Context context) {
        int preset = getEqualizerPreset(context);
        return preset < 0 ? null : MediaPlayer.Equalizer.createFromPreset(preset);
    }
}

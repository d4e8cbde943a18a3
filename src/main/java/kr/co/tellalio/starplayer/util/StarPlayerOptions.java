/*
 * Keeps the app's options in one Properties map, guarded by that map's own lock. init loads the
 * asset file into it, setProperties overrides single keys in memory, and initMediaGuard puts the
 * file's mediaguard keys back. The same singleton also resolves app directories and
 * settings-derived values. For these it uses the context from init or, before init,
 * I.P.appContext.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's options, read from assets/starplayer.properties by init(Context). setProperties
 * changes a value for the running app only.
 */
public class StarPlayerOptions {

    public static final String OPTIONS_FILE = "starplayer.properties";

    /** Decoder values by option_hardware position: auto, software, hardware. */
    private static final int[] HW_ACCELERATION_VALUES = {-1, 0, 2};

    private static StarPlayerOptions instance;

    private final Properties properties = new Properties();
    private Context context;

    public static synchronized StarPlayerOptions getInstance() {
        if (instance == null) {
            instance = new StarPlayerOptions();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context where one exists, so the long-lived singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (properties) {
            // Merges rather than replaces. File keys overwrite earlier values, including ones set
            // by setProperties, while keys set only at runtime stay.
            properties.putAll(readOptionsFile());
        }
    }

    private Properties readOptionsFile() {
        Properties file = new Properties();
        // Before init there is no context to open assets with, so the set is empty. A missing or
        // unreadable file is printed, and only the keys read before the error are returned.
        if (context == null) return file;
        try (InputStream in = context.getAssets().open(OPTIONS_FILE)) {
            file.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** "" for a key that is not set. */
    public static String getProperty(String key) {
        Properties props = getInstance().properties;
        synchronized (props) {
            return props.getProperty(key, "");
        }
    }

    public void setProperties(String key, String value) {
        synchronized (properties) {
            // Properties cannot store a null value, so null is kept as "", which getProperty
            // returns the same way as for an unset key.
            properties.setProperty(key, value == null ? "" : value);
        }
    }

    /** Restores the MediaGuard options ("mediaguard.*") to those of the options file. */
    public void initMediaGuard() {
        Properties file = readOptionsFile();
        synchronized (properties) {
            for (String key : file.stringPropertyNames()) {
                // Only keys present in the file are restored; a mediaguard key set only at runtime
                // keeps its value.
                if (key.startsWith("mediaguard.")) {
                    properties.setProperty(key, file.getProperty(key));
                }
            }
        }
    }

    /**
     * Nothing here reads it: the player hands its position to the popup before it closes.
     */
    public void setKeepPlaybackOnChangeView(boolean keep) {
    }

    private Context context() {
        // Falls back to the process-wide context while init has not run.
        return context != null ? context : I.P.appContext;
    }

    /** The app's own external files directory, or its internal files directory without one. */
    public String getDefaultContentRootDirectory() {
        Context ctx = context();
        if (ctx == null) return "";
        File dir = ctx.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, which is why the
        // internal directory is used as the fallback.
        return (dir != null ? dir : ctx.getFilesDir()).getAbsolutePath();
    }

    public static String getTempPath() {
        return getInstance().context().getCacheDir().getAbsolutePath();
    }

    public static void setEnableMobileNetwork(boolean enable) {
        AppPreferences.getInstance().setPrefMobileNetwork(getInstance().context(), enable);
    }

    /** -1 auto, 0 software, 2 hardware, from the decoder chosen in the settings. */
    public static int getHardwareAccelerationValue() {
        int position = AppPreferences.getInstance().getPrefHWAcceleration(getInstance().context());
        // Maps the settings position through HW_ACCELERATION_VALUES: position 1 gives 0, position
        // 2 gives 2, and any position outside 0-2 gives -1.
        return position >= 0 && position < HW_ACCELERATION_VALUES.length ? HW_ACCELERATION_VALUES[position] : -1;
    }
}

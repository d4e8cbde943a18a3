/*
 * The device lookups go through the application context from PlayerManager, so the application
 * must be created first. getDeviceHash builds on getDeviceID, and the fallback id persists in a
 * private preferences file, so the hash also stays stable across runs.
 */
package support.lib.player.common.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.obbevio.starplayer.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import support.lib.player.common.core.PlayerManager;

/**
 * Values read from the device: its id, display density, storage names and overlay permission.
 */
public class DeviceInfo {

    private static final String PREF_NAME = "device_info";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    /**
     * Settings.Secure.ANDROID_ID; where the device has none, a random UUID kept in the app's
     * preferences, so the value stays the same across runs (it keys the media database).
     */
    public static synchronized String getDeviceID() {
        Context context = PlayerManager.getAppContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // synchronized stops two first callers from each generating and storing a different
            // UUID. apply writes to disk in the background but updates the in-memory preferences
            // at once, so the next call reads the same id.
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_DEVICE_UUID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_DEVICE_UUID, id).apply();
            }
        }
        return id;
    }

    /**
     * SHA-256 of the device id as lower-case hex, the id sent to servers.
     */
    public static String getDeviceHash() {
        try {
            // A 32-byte digest becomes 64 hex characters. %02x on a byte prints its unsigned
            // value, so -1 gives "ff".
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(getDeviceID().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than the app's resources. At density 2.0, 16 dp
        // gives 32 px, rounded to the nearest pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The display name of a storage path: internal memory for the primary external storage (or no
     * path), USB drive for a path naming usb, SD card for any other volume.
     */
    public static String convertDrivePathToDispName(Context context, String path) {
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        // This is a prefix test, so any path under the primary storage root counts as internal,
        // and so does a null or empty path.
        if (TextUtils.isEmpty(path) || path.startsWith(primary)) {
            return context.getString(R.string.internal_memory);
        }
        if (path.toLowerCase(Locale.US).contains("usb")) {
            return context.getString(R.string.usb_drive);
        }
        return context.getString(R.string.ext_sdcard);
    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}

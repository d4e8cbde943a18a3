/*
 * Resolves the app's storage folder from the application context that PlayerManager holds.
 */
package player.sdk.lib.core.device;

import android.content.Context;

import java.io.File;

import support.lib.player.common.core.PlayerManager;

public class StorageDevices {

    /**
     * The app's own folder on the primary external storage, writable without storage permission
     * (the storage root itself is not, from Android 10 on); the internal files folder when no
     * external storage is mounted.
     */
    public static File getExternalStorage() {
        Context context = PlayerManager.getAppContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback.
        // getAppContext must already be set, or the call above throws.
        return dir != null ? dir : context.getFilesDir();
    }
}

/*
 * Both network checks share activeNetwork, which looks up the connectivity service through the
 * application context on every call.
 */
package support.lib.player.common.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import support.lib.player.common.core.PlayerManager;

/**
 * Network state from the connectivity service, and the OS version.
 */
public class NetworkUtil {

    /**
     * The primary shared storage root, saved as the download path for internal memory.
     */
    public static final String EXTERNAL_PUBLIC_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean hasConnection() {
        NetworkInfo info = activeNetwork();
        // No active network, or one that is still connecting, reads as no connection.
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Only Wi-Fi counts; a connected mobile or ethernet network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) PlayerManager.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}

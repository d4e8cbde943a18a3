/*
 * Gathers short static entry points that other code calls instead of reaching the app's singletons
 * directly. P keeps process-wide player state and builds the player's launch intent. A forwards
 * account values to AppPreferences. U resolves the content root from the stored storage path,
 * falling back to StarPlayerOptions' default directory, and points the media database or the media
 * library's scan state at it. M is the same object as MediaLibraryUtil.INSTANCE, so scan fields
 * changed through U are seen by every other user of that instance.
 */
package kr.co.tellalio.starplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.os.UserManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

import kr.co.tellalio.starplayer.services.PopupManager;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.media.MediaDBController;

/**
 * Short entry points: P (player and app state), A (user account), U (storage and permissions),
 * M (the media library's scan state, shared with MediaLibraryUtil.INSTANCE).
 */
public class I {

    /**
     * Bound once at class load; U.setStarPlayerDefaultRootPath writes the scan root, location and
     * location stack through this reference.
     */
    public static final MediaLibraryUtil M = MediaLibraryUtil.INSTANCE;

    public static class P {
        /** Assigned by AppApplication.onCreate; the context of code that is handed none. */
        public static Context appContext;

        /**
         * The two request codes must stay distinct so that a returned result can be matched to the
         * request that started it.
         */
        public static final int MEDIA_REQUEST_CODE = 1001;
        public static final int MEDIA_STREAMING_REQUEST_CODE = 1002;

        /** Content folder under the storage path. */
        public static String folderName = "contents";

        /** The event-log flag; AppUtils.PlayerSettings reads this same field. */
        public static boolean isEventLog = true;
        public static boolean isTrackerLog = false;

        /** The popup player while it runs, else null. */
        public static PopupManager mPopupManager;

        public static String getFolderName() {
            return folderName;
        }

        public static boolean isOnline(Activity activity) {
            return AppUtils.isOnline(activity);
        }

        /**
         * Builds the player intent. An empty url is taken from the playlist item at index.
         */
        @SuppressWarnings("unchecked")
        public static Intent start(Context context, Class<?> cls, ArrayList<? extends Parcelable> playlist, int index,
                                   String url, int position, String contentId, String contentKey, String spkId,
                                   String subtitleUrl, String subpage, String webPage, boolean fullScreen) {
            // The fallback applies only when the url is null or empty, the index lies inside the
            // playlist and that entry is a MediaContent. E.g. url "" with index 2 in a three-entry
            // playlist takes playlist.get(2).url, while index 3 leaves the url empty.
            if ((url == null || url.isEmpty()) && playlist != null && index >= 0 && index < playlist.size()
                    && playlist.get(index) instanceof MediaContent) {
                url = ((MediaContent) playlist.get(index)).url;
            }
            Intent intent = new Intent(context, cls);
            intent.putExtra("url", url);
            if (playlist != null) {
                // The unchecked cast holds because every element is a Parcelable. Without a
                // playlist the extra is left out, so the receiver reads null for "playlist".
                intent.putParcelableArrayListExtra("playlist", (ArrayList<Parcelable>) playlist);
            }
            // Index and position are put even when the caller supplied the url, so the receiver
            // always finds both keys.
            intent.putExtra("index", index);
            intent.putExtra("content_position", position);
            intent.putExtra("content_id", contentId);
            intent.putExtra("content_key", contentKey);
            intent.putExtra("content_spk_id", spkId);
            intent.putExtra("subtitle_url", subtitleUrl);
            intent.putExtra("subpage", subpage);
            intent.putExtra("webPage", webPage);
            // Stored inverted: fullScreen true puts isNormalScreen false.
            intent.putExtra("isNormalScreen", !fullScreen);
            return intent;
        }
    }

    /**
     * Account values. Each call goes through the single AppPreferences instance with the caller's
     * context, so I.A and UserStore read and write the same stored values.
     */
    public static class A {
        public static String getToken(Context context) {
            return AppPreferences.getInstance().getToken(context);
        }

        public static void setToken(Context context, String token) {
            AppPreferences.getInstance().setToken(context, token);
        }

        public static String getUserId(Context context) {
            return AppPreferences.getInstance().getUserId(context);
        }

        public static void setUserId(Context context, String userId) {
            AppPreferences.getInstance().setUserId(context, userId);
        }

        public static void setUserName(Context context, String userName) {
            AppPreferences.getInstance().setUserName(context, userName);
        }

        public static void addListener(AppPreferences.IAppPreferencesListener listener) {
            AppPreferences.getInstance().addListener(listener);
        }
    }

    public static class U {
        /**
         * Joins the stored storage path with folderName, and a null or empty stored path falls
         * back to StarPlayerOptions' default content root. E.g. a stored "/data/root" with
         * "contents" gives "/data/root/contents".
         */
        private static String rootPath(Context context, String folderName) {
            String root = AppPreferences.getInstance().getPrefStoragePath(context);
            if (root == null || root.isEmpty()) {
                root = StarPlayerOptions.getInstance().getDefaultContentRootDirectory();
            }
            return new File(root, folderName).getAbsolutePath();
        }

        /**
         * Returns the content root and opens the media database there. A database that cannot be
         * decrypted throws "Realm file decryption failed".
         */
        public static String getContentRootPath(Context context, String folderName) throws Exception {
            String path = rootPath(context, folderName);
            // The database's relative path and its directory get the same absolute path, in this
            // order, before the path is returned to the caller.
            MediaDBController.getInstance().setRelativePath(path);
            MediaDBController.getInstance().setDatabaseDirectory(path);
            return path;
        }

        /**
         * Points the media library at the content root; with resetLocation the browsing location
         * goes back to that root.
         */
        public static void setStarPlayerDefaultRootPath(Context context, String folderName, boolean resetLocation) {
            String path = rootPath(context, folderName);
            // Both the field and setScanRootDir receive the same path, so readers of mScanRootDir
            // agree with whatever the setter updates.
            M.mScanRootDir = path;
            M.setScanRootDir(path);
            // The browsing location is kept unless a reset is asked for or nothing is browsed yet.
            // When it moves, the location stack is cleared too, so no entry from the former tree
            // is left to go back to.
            if (resetLocation || M.mScanLocation.isEmpty()) {
                M.mScanLocation = path;
                M.mLocationStack.clear();
            }
        }

        /** The permissions among the given ones that are not granted yet. */
        public static String[] checkedPermissionsData(Context context, String... permissions) {
            // Keeps the order of the arguments and repeats a permission given twice. An empty
            // array means every one is already granted.
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            return missing.toArray(new String[0]);
        }

        public static boolean isCurrentUserOwner(Context context) {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            // Without a UserManager the caller counts as the owner; otherwise it is the owner only
            // when running as the system user.
            return um == null || um.isSystemUser();
        }
    }
}

/*
 * Groups small helpers around AppPreferences. UserStore reads and writes per-user and per-content
 * values under its own keys in the same file. PlayerSettings maps setting indexes to values and
 * formats timestamps. AppInfo carries the last licence result, and isOnline checks the active
 * network. The static instances give callers a shared object; the UserStore and PlayerSettings
 * methods are static and need none.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import kr.co.tellalio.starplayer.util.preferences.AppPreferenceUtil;

/**
 * User values, player settings and app info, all kept in AppPreferences.
 */
public class AppUtils {

    public static final UserStore userStore = new UserStore();
    public static final PlayerSettings playerSettings = new PlayerSettings();
    public static final AppInfo appInfo = new AppInfo();

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static class UserStore {
        public static final int WHITE_THEME = 0;

        private static final String KEY_APP_THEME = "app_theme";
        private static final String KEY_LAST_ACCESS_DATE = "last_access_date";
        private static final String PREFIX_FOLDER_THUMBNAIL = "folder_thumbnail_";
        private static final String PREFIX_CONTENT_PLAYTIME = "content_playtime_";

        public static String getUserId(Context context) {
            return AppPreferences.getInstance().getUserId(context);
        }

        public static int getAppTheme(Context context) {
            return AppPreferences.prefs(context).getInt(KEY_APP_THEME, WHITE_THEME);
        }

        /** The thumbnail url of a category folder, keyed by the folder's absolute path. */
        public static String getCategoryFolderThumbnailUrl(Context context, String folderPath) {
            // The key is the prefix joined to the path, so each distinct path keeps its own url,
            // and a folder never set yields null.
            return AppPreferences.getString(context, PREFIX_FOLDER_THUMBNAIL + folderPath, null);
        }

        public static void setCategoryFolderThumbnailUrl(Context context, String folderPath, String url) {
            AppPreferences.getInstance().put(context, PREFIX_FOLDER_THUMBNAIL + folderPath, url);
        }

        public static String getPrefBeginContentDate(Context context) {
            return AppPreferences.getString(context, AppPreferenceUtil.KEY_BEGIN_CONTENT_DATE, "");
        }

        /** Seconds played of a content, per url and play type. */
        public static int getContentPlaytime(Context context, String url, String playType) {
            // The key joins prefix, play type and url: play type S and url a.mp4 give
            // content_playtime_S_a.mp4. So one url keeps a separate total per play type.
            return AppPreferences.prefs(context).getInt(PREFIX_CONTENT_PLAYTIME + playType + "_" + url, 0);
        }

        public static void setContentPlaytime(Context context, String url, String playType, int seconds) {
            // Goes through put, so listeners hear this key each time the value changes;
            // PlayTimeManager calls this on every tick while playing.
            AppPreferences.getInstance().put(context, PREFIX_CONTENT_PLAYTIME + playType + "_" + url, seconds);
        }

        public static void setLastAccessDate(Context context, String date) {
            AppPreferences.getInstance().put(context, KEY_LAST_ACCESS_DATE, date);
        }
    }

    public static class PlayerSettings {
        /** Seconds by skip-time index (option_skip_time). */
        private static final int[] SKIP_TIMES = {5, 10, 30, 60};

        /** The event-log flag of I.P. */
        public static boolean isEventLog() {
            return I.P.isEventLog;
        }

        public static int getSkipTime(int index) {
            // An index outside 0..3 falls back to index 1: getSkipTime(2) gives 30, while
            // getSkipTime(7) or getSkipTime(-1) gives 10.
            return SKIP_TIMES[index >= 0 && index < SKIP_TIMES.length ? index : 1];
        }

        /** A database row as a media item; relative locations resolve against rootPath. */
        public static MediaWrapper MediaModelToMediaWrapper(String rootPath, MediaModel model) {
            return new MediaWrapper(rootPath, model);
        }

        /** Now in Seoul time, as AppHelper dates its events. */
        public static String currentDate() {
            // A new formatter on each call, because SimpleDateFormat is not thread-safe; Locale.US
            // keeps the digits ASCII whatever the device locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
            return df.format(new Date());
        }
    }

    public static class AppInfo {
        /** The last licence result; null until one is loaded. */
        public ResultLicense resultLicense;
    }
}

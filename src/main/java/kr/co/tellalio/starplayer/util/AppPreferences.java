/*
 * Wraps one SharedPreferences file behind a lazily made singleton. Static helpers read through a
 * context. Typed getters supply a default per setting key. Every setter goes through put, which
 * picks the editor method by the value's runtime type and commits. Only when the stored value
 * differed does put then call each registered listener with the key.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one store of the app's settings and user identity. Every other name (I.A, UserStore,
 * AppUtils.UserStore, StarPlayerPreferences, AppPreferenceUtil) reads and writes these keys.
 * Listeners hear the key of each value whose stored content changed.
 */
public class AppPreferences {

    public interface IAppPreferencesListener {
        void onChangedPreference(String prefKey);
    }

    public static final String PREFERENCES_NAME = "starplayer_preferences";

    public static final String KEY_STORAGE_PATH = "setting_storage_path";
    public static final String KEY_HW_ACCELERATION = "setting_hw_acceleration";
    public static final String KEY_SKIP_TIME = "setting_skip_time";
    public static final String KEY_MOBILE_NETWORK = "setting_mobile_network";
    public static final String KEY_CONTINUE_PLAYBACK = "setting_continue_playback";
    public static final String KEY_INIT_FULL_SCREEN = "setting_init_full_screen";
    public static final String KEY_FIX_PORTRAIT = "setting_fix_portrait";
    public static final String KEY_ASPECT_RATIO = "setting_aspect_ratio";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_TOKEN = "token";

    private static AppPreferences instance;

    /**
     * Copy-on-write, so a listener may register others while being notified; the loop runs over
     * the list as it was when the loop began.
     */
    private final List<IAppPreferencesListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so two threads cannot each create an instance on first use.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /** A listener added twice is kept once. */
    public void addListener(IAppPreferencesListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** A null context falls back to the application context. */
    public static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : I.P.appContext;
        return ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** Stores value (String, Boolean, Integer or Long) and notifies listeners when it changed. */
    public void put(Context context, String key, Object value) {
        SharedPreferences pref = prefs(context);
        // A change means the key is absent or the stored value is not equal to the new one,
        // compared with boxed types. A stored Integer 2 against a new Integer 2 is unchanged and
        // notifies nobody, but a stored Long 2 against an Integer 2 counts as changed.
        boolean changed = !pref.contains(key) || !Objects.equals(pref.getAll().get(key), value);
        SharedPreferences.Editor editor = pref.edit();
        // Types other than Boolean, Integer and Long, Float included, are stored as their toString
        // text and must be read back with getString.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit blocks until written and the listeners run after it, so the value is in the file
        // by the time they are called.
        editor.commit();
        if (changed) {
            for (IAppPreferencesListener listener : listeners) {
                listener.onChangedPreference(key);
            }
        }
    }

    /** Without a stored path, the default content root of StarPlayerOptions. */
    public String getPrefStoragePath(Context context) {
        // The default is computed on every call, even when a path is stored, because it is an
        // argument to getString.
        return getString(context, KEY_STORAGE_PATH, StarPlayerOptions.getInstance().getDefaultContentRootDirectory());
    }

    public void setPrefStoragePath(Context context, String path) {
        put(context, KEY_STORAGE_PATH, path);
    }

    /** Spinner position of option_hardware (0 auto, 1 software, 2 hardware). */
    public int getPrefHWAcceleration(Context context) {
        // getInt needs a value stored by putInt, which put uses for an Integer; a value of another
        // type under this key makes getInt throw ClassCastException.
        return prefs(context).getInt(KEY_HW_ACCELERATION, 0);
    }

    public void setPrefHWAcceleration(Context context, int position) {
        put(context, KEY_HW_ACCELERATION, position);
    }

    /** Spinner position of option_skip_time (0..3 = 5, 10, 30, 60 seconds). */
    public int getPrefSkipTime(Context context) {
        // The default index 1 means 10 seconds through AppUtils.PlayerSettings.getSkipTime.
        return prefs(context).getInt(KEY_SKIP_TIME, 1);
    }

    public void setPrefSkipTime(Context context, int position) {
        put(context, KEY_SKIP_TIME, position);
    }

    public boolean getPrefMobileNetwork(Context context) {
        // Every boolean setting here reads false until it is first set.
        return prefs(context).getBoolean(KEY_MOBILE_NETWORK, false);
    }

    public void setPrefMobileNetwork(Context context, boolean enable) {
        put(context, KEY_MOBILE_NETWORK, enable);
    }

    public boolean getPrefContinuePlayback(Context context) {
        return prefs(context).getBoolean(KEY_CONTINUE_PLAYBACK, false);
    }

    public void setPrefContinuePlayback(Context context, boolean enable) {
        put(context, KEY_CONTINUE_PLAYBACK, enable);
    }

    public boolean getPrefInitFullScreen(Context context) {
        return prefs(context).getBoolean(KEY_INIT_FULL_SCREEN, false);
    }

    public void setPrefInitFullScreen(Context context, boolean enable) {
        put(context, KEY_INIT_FULL_SCREEN, enable);
    }

    public boolean getPrefFixPortrait(Context context) {
        return prefs(context).getBoolean(KEY_FIX_PORTRAIT, false);
    }

    public void setPrefFixPortrait(Context context, boolean enable) {
        put(context, KEY_FIX_PORTRAIT, enable);
    }

    public String getUserId(Context context) {
        return getString(context, KEY_USER_ID, "");
    }

    public void setUserId(Context context, String userId) {
        put(context, KEY_USER_ID, userId);
    }

    public String getUserName(Context context) {
        return getString(context, KEY_USER_NAME, "");
    }

    public void setUserName(Context context, String userName) {
        put(context, KEY_USER_NAME, userName);
    }

    public String getToken(Context context) {
        return getString(context, KEY_TOKEN, "");
    }

    public void setToken(Context context, String token) {
        put(context, KEY_TOKEN, token);
    }
}

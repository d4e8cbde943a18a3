/*
 * Stores the date a content began under a fixed key through the shared AppPreferences singleton;
 * the enum's single constant is the only instance.
 */
package kr.co.tellalio.starplayer.util.preferences;

import android.content.Context;

import kr.co.tellalio.starplayer.util.AppPreferences;

/**
 * Learning-event values kept in AppPreferences; AppUtils.UserStore reads them back.
 */
public enum AppPreferenceUtil {

    INSTANCE;

    public static final String KEY_BEGIN_CONTENT_DATE = "begin_content_date";

    public void putPrefBeginContentDate(Context context, String date) {
        AppPreferences.getInstance().put(context, KEY_BEGIN_CONTENT_DATE, date);
    }
}

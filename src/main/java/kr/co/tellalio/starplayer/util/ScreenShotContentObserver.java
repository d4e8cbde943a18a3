/*
 * Reacts to change notifications by querying the changed row's file path and display name. It
 * calls the subclass's onScreenShot for paths that contain "screenshot" in any letter case.
 * Registering it on an images URI is left to the caller. Notifications arrive on the Handler
 * passed to the constructor.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

/**
 * Watches the media store and reports each new image whose path names a screenshot.
 */
public abstract class ScreenShotContentObserver extends ContentObserver {

    private final Context mContext;
    /**
     * Holds only the latest reported path. So if screenshot A is reported, then B, then A again, A
     * is reported twice.
     */
    private String mLastPath = "";

    public ScreenShotContentObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    protected abstract void onScreenShot(String path, String fileName);

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // A change without a uri has no row to read and is ignored.
        if (uri == null) return;
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        try (Cursor cursor = mContext.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return;
            String path = cursor.getString(0);
            String fileName = cursor.getString(1);
            // The same row changes several times while it is written; it is reported once.
            if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(mLastPath)) {
                mLastPath = path;
                onScreenShot(path, fileName);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}

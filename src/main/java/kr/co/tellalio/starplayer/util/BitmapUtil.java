/*
 * Picks a thumbnail for a media item: its own picture when set, else a video frame cached by file
 * path or made from the file.
 */
package kr.co.tellalio.starplayer.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.LruCache;

import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * Thumbnails of local media, made from the file once and then kept in memory.
 */
public class BitmapUtil {

    /**
     * sizeOf counts bytes, so the limit is 8388608 bytes. A 512×384 ARGB_8888 bitmap takes 786432,
     * so about ten fit before the least recently used one is evicted.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * The item's own picture (set by the thumbnailer), else one read from its file; null when no
     * frame can be read.
     */
    public static Bitmap getPictureFromCache(MediaWrapper mw) {
        if (mw.getPicture() != null) return mw.getPicture();
        Uri uri = mw.getUri();
        String path = uri != null ? uri.getPath() : null;
        if (path == null) return null;
        Bitmap picture = sCache.get(path);
        if (picture == null) {
            picture = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            // A null result is not cached, so a file without a readable frame is read again on
            // every call.
            if (picture != null) sCache.put(path, picture);
        }
        return picture;
    }
}

/*
 * Process-wide access point for the Realm media database, which holds media rows keyed by file
 * location and a log of events waiting to be resent. Every public method is synchronized on the
 * single instance. Each one opens its own Realm through MediaDBController's config, opening the
 * controller first if needed, does its work and closes the Realm in a finally block. File paths
 * are stored relative to mRelativePath through key and rebuilt into MediaWrapper objects on the
 * way out.
 */
package kr.co.tellalio.starplayer.model.realm;

import android.net.Uri;

import androidx.collection.ArrayMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * Reads and writes the media rows and the offline event logs of the media database that
 * MediaDBController opens in the content root.
 */
public class MediaDBControllerManager {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static MediaDBControllerManager instance = null;

    /** An event that could not be sent, kept to be sent again. */
    public static class EventLogModel extends RealmObject {
        /**
         * Assigned by addEventLog as one above the largest stored index.
         */
        @PrimaryKey
        public int index;
        public String message;
        public String url;
        public String event;
        public String json;
        public String date;
    }

    private MediaDBControllerManager() {
    }

    public static synchronized MediaDBControllerManager getInstance() {
        if (instance == null) {
            instance = new MediaDBControllerManager();
        }
        return instance;
    }

    /**
     * Each call returns a new Realm that the caller must close. A failure to open, or an open that
     * leaves mConfig null, becomes an IllegalStateException.
     */
    private Realm open() {
        MediaDBController controller = MediaDBController.getInstance();
        if (controller.mConfig == null) {
            try {
                controller.open();
            } catch (Exception e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        if (controller.mConfig == null)
            throw new IllegalStateException("The media database has no directory");
        return Realm.getInstance(controller.mConfig);
    }

    /** The row key: the path relative to the content root, or the absolute path outside it. */
    private String key(String path) {
        String root = MediaDBController.getInstance().mRelativePath;
        if (root != null && !root.isEmpty()) {
            String prefix = new File(root).getAbsolutePath() + File.separator;
            if (path.startsWith(prefix))
                return path.substring(prefix.length());
        }
        return path;
    }

    public synchronized void addEventLog(String message, String url, String event, String json, String date) {
        Realm realm = open();
        try {
            realm.executeTransaction(r -> {
                // The next index is the maximum plus one, or 0 on an empty log. With indexes 0 and
                // 3 stored, the new row gets 4, so gaps left by deletes below the maximum are not
                // reused.
                int index = 0;
                for (EventLogModel log : r.where(EventLogModel.class).findAll())
                    index = Math.max(index, log.index + 1);
                EventLogModel log = r.createObject(EventLogModel.class, index);
                log.message = message;
                log.url = url;
                log.event = event;
                log.json = json;
                log.date = date;
            });
        } finally {
            realm.close();
        }
    }

    /** The stored offline events, to be sent again. */
    public synchronized List<EventLogModel> getEventLogs() {
        Realm realm = open();
        try {
            return new ArrayList<>(realm.where(EventLogModel.class).findAll());
        } finally {
            realm.close();
        }
    }

    /** Removes the stored event once it has been sent. */
    public synchronized void deleteEventLog(int index) {
        Realm realm = open();
        try {
            realm.executeTransaction(r -> {
                // An unknown index matches no row, and nothing happens.
                EventLogModel log = r.where(EventLogModel.class).equalTo("index", index).findFirst();
                if (log != null)
                    log.deleteFromRealm();
            });
        } finally {
            realm.close();
        }
    }

    /** Stores the media's row, replacing the row of the same file. */
    public synchronized void addMedia(MediaWrapper media, MediaRealM.OnMediaAddDBResult result) {
        // success turns true only after the transaction commits. If opening or the transaction
        // throws, the outer finally still reports false to result, and the exception then
        // propagates.
        boolean success = false;
        try {
            Realm realm = open();
            try {
                realm.executeTransaction(r -> {
                    String key = key(media.getAbsolutePath());
                    MediaModel row = r.where(MediaModel.class).equalTo("location", key).findFirst();
                    if (row == null)
                        row = r.createObject(MediaModel.class, key);
                    media.copyTo(row);
                });
                success = true;
            } finally {
                realm.close();
            }
        } finally {
            if (result != null)
                result.onMediaAddDBResult(success, media);
        }
    }

    /** Sets one value (index as MediaDBController.INDEX_MEDIA_*) of the row of the file at uri. */
    public synchronized void updateMedia(Uri uri, int index, Object value) {
        Realm realm = open();
        try {
            realm.executeTransaction(r -> {
                MediaModel row = r.where(MediaModel.class).equalTo("location", key(uri.getPath())).findFirst();
                // A file with no row is left alone; no row is created here.
                if (row == null)
                    return;
                // An index outside the four cases changes nothing. TIME and LENGTH need value to
                // be a Number, or the cast throws and the transaction is rolled back.
                switch (index) {
                    case MediaDBController.INDEX_MEDIA_TIME:
                        row.time = ((Number) value).longValue();
                        // Setting the play time also stamps the row as accessed now, in
                        // milliseconds.
                        row.latestAccessedTime = System.currentTimeMillis();
                        break;
                    case MediaDBController.INDEX_MEDIA_LENGTH:
                        row.length = ((Number) value).longValue();
                        break;
                    case MediaDBController.INDEX_MEDIA_BEGIN_DATE:
                        // Any object is stored as its toString; null clears the date.
                        row.beginDate = value == null ? null : value.toString();
                        break;
                    case MediaDBController.INDEX_MEDIA_LIMIT_DATE:
                        row.limitDate = value == null ? null : value.toString();
                        break;
                }
            });
        } finally {
            realm.close();
        }
    }

    /** Every stored media, keyed by its location (file URI). */
    public synchronized ArrayMap<String, MediaWrapper> getMedias() {
        ArrayMap<String, MediaWrapper> medias = new ArrayMap<>();
        Realm realm = open();
        try {
            String root = MediaDBController.getInstance().mRelativePath;
            for (MediaModel row : realm.where(MediaModel.class).findAll()) {
                MediaWrapper media = new MediaWrapper(root, row);
                // Two rows that yield the same location keep only the last one read.
                medias.put(media.getLocation(), media);
            }
        } finally {
            realm.close();
        }
        return medias;
    }

    /** Deletes the rows of the given files, and of every file under the given folders. */
    public synchronized void deleteMedias(List<MediaWrapper> medias) {
        Realm realm = open();
        try {
            realm.executeTransaction(r -> {
                // Each row is rebuilt into an absolute path for comparison. A target that is not a
                // media file acts as a folder: /c/a removes /c/a/x.mp4 but not /c/ab.mp4.
                for (MediaModel row : r.where(MediaModel.class).findAll()) {
                    String path = new MediaWrapper(MediaDBController.getInstance().mRelativePath, row).getAbsolutePath();
                    for (MediaWrapper media : medias) {
                        if (path.equals(media.getAbsolutePath()) || (!media.isMediaFile()
                                && path.startsWith(media.getAbsolutePath() + File.separator))) {
                            row.deleteFromRealm();
                            // Stops at the first match, so a row is not deleted twice.
                            break;
                        }
                    }
                }
            });
        } finally {
            realm.close();
        }
    }
}

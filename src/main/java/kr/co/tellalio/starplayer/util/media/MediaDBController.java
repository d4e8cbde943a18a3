/*
 * Lazily created singleton around an encrypted Realm database of media records and their slave
 * entries. open builds the RealmConfiguration for the current directory and keeps one long-lived
 * Realm, which only marks the database as opened. Each query and write method opens its own Realm
 * from mConfig and closes it before returning, so open must have succeeded first. Changing the
 * directory drops the configuration so that the next open rebuilds it for the new location.
 */
package kr.co.tellalio.starplayer.util.media;

import android.net.Uri;
import android.text.TextUtils;

import support.lib.player.common.core.util.DeviceInfo;
import support.lib.player.common.core.util.FileUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmFileException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.co.tellalio.axissupportlibrary.lib.cert.hash.HashUtils;
import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.starplayer.model.SlavesModel;
import kr.co.tellalio.starplayer.model.realm.MediaModel;
import kr.co.tellalio.starplayer.util.AppUtils;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.realm.MediaMigration;
import kr.co.tellalio.starplayer.util.realm.StarPlayerModule;

public class MediaDBController {
    public static final String TAG = "MediaDBControllerManager";
    private final static boolean ENABLE_LOG = true;

    public static final int INDEX_MEDIA_TIME = 2;
    public static final int INDEX_MEDIA_LENGTH = 3;
    public static final int INDEX_MEDIA_BEGIN_DATE = 4;
    public static final int INDEX_MEDIA_LIMIT_DATE = 5;

    private static MediaDBController instance = null;
    private Realm realm = null;

    public RealmConfiguration mConfig = null;

    /**
     * Starts at the default content root; mRelativePath starts equal to it and is passed when
     * converting stored models to MediaWrapper.
     */
    private String mDatabaseDirectory = StarPlayerOptions.getInstance().getDefaultContentRootDirectory();
    public String mRelativePath = mDatabaseDirectory;

    /**
     * Schema version given to Realm; MediaMigration runs when an existing file has an older
     * version.
     */
    private final int DB_VERSEION =  32;
    private MediaDBController() {

    }

    /**
     * Synchronised so concurrent first calls create only one instance.
     */
    public static synchronized MediaDBController getInstance() {
        if (instance == null) {
            instance = new MediaDBController();
        }
        return instance;
    }

    private synchronized void saveSlave(String uri, int type, int priority, String path) {
        Realm realm = Realm.getInstance(mConfig);

        realm.beginTransaction();
        try {
            // A slave is keyed by its own path, so a media keeps several and a second save updates it.
            SlavesModel slavesModel = realm.where(SlavesModel.class).equalTo("uri", path).findFirst();
            if (slavesModel == null) slavesModel = realm.createObject(SlavesModel.class, path);
            slavesModel.setType(type);
            slavesModel.setPriority(priority);
            slavesModel.setMediaMrl(uri);
        } catch (RuntimeException e) {
            // On a runtime failure the transaction is cancelled and the instance closed before
            // rethrowing, so no open transaction or Realm is left behind.
            realm.cancelTransaction();
            realm.close();
            throw e;
        }
        realm.commitTransaction();

        realm.close();
    }

    /**
     * Closes only the long-lived instance; per-call instances are closed by their own methods.
     */
    public void close() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
            realm = null;
        }
    }

    public synchronized void deleteSlaves(String location) {
        Realm realm = Realm.getInstance(mConfig);

        // Removes every slave recorded against this media location in one transaction; the results
        // are read from the same instance that deletes them.
        final RealmResults<SlavesModel> slavesModels = realm.where(SlavesModel.class).equalTo("mediaMrl", location).findAll();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (SlavesModel slavesModel : slavesModels) {
                    slavesModel.deleteFromRealm();
                }
            }
        });
        realm.close();
    }


    public String getDatabaseDirectory() {
        return mDatabaseDirectory;
    }

    public synchronized List<MediaWrapper> getLatestAccessedMedias() {
        List<MediaWrapper> itemList = new ArrayList<MediaWrapper>();

        Realm root = Realm.getInstance(mConfig);

        Calendar calendar = Calendar.getInstance(Locale.KOREA);
        calendar.add(Calendar.MONTH, -3);
        // Keeps records accessed within the last three months, newest first; a time of 0 marks a
        // never-accessed record and is excluded.
        RealmResults<MediaModel> medias = root.where(MediaModel.class)
                .notEqualTo("latestAccessedTime", 0)
                .greaterThan("latestAccessedTime", calendar.getTimeInMillis())
                .findAll()
                .sort("latestAccessedTime", Sort.DESCENDING);

        for (MediaModel mediaModel : medias) {
            itemList.add(AppUtils.PlayerSettings.MediaModelToMediaWrapper(mRelativePath, mediaModel));
        }

        root.close();

        return itemList;
    }

    public synchronized MediaWrapper getMediaByContentID(String contentId) {
        MediaWrapper playInMedia = null;
        Realm root = Realm.getInstance(mConfig);
        MediaModel mediaModel = root.where(MediaModel.class).equalTo("contentId", contentId).findFirst();

        if (mediaModel != null) {
            // Conversion happens before close because managed Realm objects cannot be read after
            // their instance closes; no match returns null.
            playInMedia = AppUtils.PlayerSettings.MediaModelToMediaWrapper(mRelativePath, mediaModel);
        }

        root.close();

        return playInMedia;
    }

    public synchronized ArrayList<Media.Slave> getSlaves(String mrl) {
        Realm realm = Realm.getInstance(mConfig);
        final RealmResults<SlavesModel> medias = realm.where(SlavesModel.class).equalTo("mediaMrl", mrl).findAll();

        ArrayList<Media.Slave> toReturnList = new ArrayList<>(medias.size());

        String slavePath;
        for (SlavesModel mediaSlave : medias) {
            slavePath = mediaSlave.getUri();
            // Entries with an empty uri are skipped, and stored uris are URL-decoded before
            // becoming Media.Slave objects.
            if (TextUtils.isEmpty(slavePath))
                continue;
            slavePath = Uri.decode(slavePath);
            toReturnList.add(new Media.Slave(mediaSlave.getType(), mediaSlave.getPriority(), slavePath));
        }

        realm.close();

        return toReturnList;
    }

    public boolean isOpened() {
        return (realm != null && !realm.isClosed());
    }

    public void open() throws Exception {
        // Closing first leaves the realm field null, so the second block below always opens a
        // fresh instance when the configuration exists.
        close();

        // The configuration is built only when missing and when a directory is set.
        if (mConfig == null && !mDatabaseDirectory.isEmpty()) { // realm is not set or db dir is chagned
            // SHA-512 yields 64 bytes, the key length Realm encryption requires; it is derived
            // from the device ID each time a configuration is built.
            byte[] HashedKey = HashUtils.getHashSHA512Bytes(DeviceInfo.getDeviceID());
            // config Realm Database
            File dbDirectory = new File(mDatabaseDirectory);
            mConfig = new RealmConfiguration.Builder()
                           .schemaVersion(DB_VERSEION)
                           .migration(new MediaMigration())
                           .modules(new StarPlayerModule())
                           .directory(dbDirectory)
                           .encryptionKey(HashedKey)
                           .name("ent.media.realm")
                           .build();
        }

        if (!mDatabaseDirectory.isEmpty() && mConfig != null && realm == null) {
            try {
                realm = Realm.getInstance(mConfig);
            } catch (RealmFileException ex) {
                // A file error, such as a wrong key, becomes a generic Exception with a fixed
                // message; other Realm errors keep their message.
                throw new Exception("Realm file decryption failed");
            } catch (RealmException ex) {
                throw new Exception(ex.getMessage());
            }
        }
    }

    public synchronized void saveSlaves(MediaWrapper media) {
        List<Media.Slave> slaves = media.getSlaves();
        // Each slave is saved under the media location as its mediaMrl, each in its own
        // transaction.
        for (Media.Slave slave : slaves) {
            saveSlave(media.getLocation(), slave.type, slave.priority, slave.uri);
        }
    }

    public synchronized void setDatabaseDirectory(String dir) throws Exception {

        FileUtils.createDirectory(dir);

        // Same directory, compared ignoring case, and already open means nothing to do; same but
        // closed reopens with the existing configuration; a new directory replaces the path and
        // forces the configuration to be rebuilt.
        if(dir.equalsIgnoreCase(mDatabaseDirectory)) {
            if(realm != null && !realm.isClosed()) {
                return;
            }
        }
        else {
            mDatabaseDirectory = dir;
            mConfig = null;
        }

        open();
    }

    public synchronized void setDatabaseDirectoryAndReopen(String dir) {
        try {
            // Null or empty input is ignored; otherwise the configuration is always rebuilt, and
            // any failure is rethrown as an unchecked IllegalStateException.
            if (dir == null || dir.isEmpty()) return;
            mConfig = null;
            mDatabaseDirectory = dir;
            open();
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Only affects the path handed to later model-to-wrapper conversions.
     */
    public void setRelativePath(String relativePath) {
        mRelativePath = relativePath;
    }
}

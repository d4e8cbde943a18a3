/*
 * Runnable holding media-scan state: the item list and its lock, a location stack, a scan root and
 * a RestartHandler supplied by the caller. On construction it loads the media records already
 * stored, through MediaDBControllerManager, into a map keyed by string, so that later scan work
 * can compare against them. The LibAxis instance is taken from StarPlayerInstance when the object
 * is created.
 */
package kr.co.tellalio.starplayer.util.media;

import androidx.collection.ArrayMap;

import app.core.base.common.lib.util.index.MediaIndex;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.locks.ReadWriteLock;

import kr.co.tellalio.libaxis.LibAxis;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.player.listener.IBrowser;
import kr.co.tellalio.starplayer.util.StarPlayerInstance;

public class GetMediaItemsRunnable implements Runnable {
    public static final String TAG = "GetMediaItemsRunnable";

    private final static boolean ENABLE_LOG = true;

    RestartHandler mRestartHandler;

    private ArrayList<MediaWrapper> mItemList;
    private ReadWriteLock mItemListLock;
    private MediaIndex mIndexObj;

    private ArrayMap<String, MediaWrapper> existingMedias;
    /**
     * Starts true, so the constructor always performs the load once and then clears it.
     */
    private Boolean mNeedGetExistItems = true;

    private WeakReference<IBrowser> mBrowser = null;

    private String mScanLocation = "";
    private Stack<String> mLocationStack = new Stack<String>();

    private boolean isStopping = false;
    private String mScanRootDir = "";

    private final ArrayList<MediaWrapper> notCertItems = new ArrayList<MediaWrapper>();

    /**
     * Field initialisers run before the constructor body, so this is set before the stored medias
     * are loaded.
     */
    LibAxis libAxisInstance = StarPlayerInstance.get();

    private boolean mRestart = false;

    public GetMediaItemsRunnable(RestartHandler originalRestartHandler) {
        mRestartHandler = originalRestartHandler;

        if (mNeedGetExistItems) {
            existingMedias = MediaDBControllerManager.getInstance().getMedias();
            mNeedGetExistItems = false;
        }
    }

    @Override
    public void run() {

    }

} // GetMediaItemsRunnable

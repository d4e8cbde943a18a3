/*
 * scanMediaItems(String) pushes the location being left onto I.M.mLocationStack and enters the new
 * one, and prevScanLocation pops it again. Each scan runs on one worker thread: a generation
 * number drops the results of scans superseded by a newer one, and a pending count drives the scan
 * start and stop broadcasts and isPossibleSetting. updateList is called on that worker thread,
 * while thumbnail and item updates go through the main-thread handler. Deletion callbacks remove
 * the deleted items' database rows and tell the listener.
 */
package kr.co.tellalio.starplayer.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.OnMediaLibrary;
import kr.co.tellalio.starplayer.util.StarPlayerInstance;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaUtils;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * The media library under the content root: lists the folders and media files of the current
 * location (I.M.mScanLocation; the locations left behind are on I.M.mLocationStack) with what the
 * media database holds about them, on a worker thread, and hands them to the listener.
 */
public class MediaLibraryModel {
    /**
     * Matched at the end of the lower-cased name. A file with another extension is still listed
     * when the database has a row for it.
     */
    private static final String[] MEDIA_EXTENSIONS = {".mp4", ".m4v", ".mkv", ".avi", ".mov", ".wmv", ".flv", ".webm", ".ts", ".3gp", ".mp3", ".m4a"};

    /** what 0: the item (obj) changed. */
    public final Handler mHandler;

    private final Context mContext;
    private final OnMediaLibrary mListener;
    /**
     * A single thread, so scans never overlap and run in the order they were requested.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MediaLibraryScan");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Each scan takes the next number, and only the scan whose number is still the latest
     * publishes its result.
     */
    private final AtomicInteger mGeneration = new AtomicInteger();
    /**
     * Counts scans that are queued or running.
     */
    private final AtomicInteger mPendingScans = new AtomicInteger();
    /**
     * Written on the worker thread and read from others; it is null until the first scan
     * publishes.
     */
    private volatile ArrayMap<String, Long> mTimes = null;

    public MediaLibraryModel(Context context, OnMediaLibrary listener) {
        mContext = context;
        mListener = listener;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0)
                    mListener.updateItem((MediaWrapper) msg.obj);
            }
        };
    }

    private String getRootLocation() {
        String root = I.M.mScanRootDir;
        // The database directory serves as root when mScanRootDir is null or empty.
        return root == null || root.isEmpty() ? MediaDBController.getInstance().getDatabaseDirectory() : root;
    }

    public String getDisplayScanLocation() {
        String location = I.M.mScanLocation;
        return location == null || location.isEmpty() ? getRootLocation() : location;
    }

    public boolean isNowRootLocation() {
        return I.M.mLocationStack.isEmpty();
    }

    /** The play position of each media file of the last scan, keyed by location. */
    public ArrayMap<String, Long> getTiems() {
        return mTimes;
    }

    /** Settings (edit mode) wait while a scan runs. */
    public boolean isPossibleSetting() {
        return mPendingScans.get() == 0;
    }

    public void onResume() {
        scanMediaItems(false);
    }

    public void onRefresh() {
        scanMediaItems(true);
    }

    /** Enters the folder at location. */
    public void scanMediaItems(String location) {
        if (location == null || location.isEmpty())
            return;
        // The display form is pushed, so leaving the root pushes the root path itself.
        I.M.mLocationStack.push(getDisplayScanLocation());
        I.M.mScanLocation = location;
        scanMediaItems(true);
    }

    /** Goes back to the location left last; false at the root. */
    public boolean prevScanLocation() {
        if (I.M.mLocationStack.isEmpty())
            return false;
        // Example: from root into A and then into B leaves the stack as [root, A]. Going back
        // makes A current, again makes root current with an empty stack, and a third call returns
        // false.
        I.M.mScanLocation = I.M.mLocationStack.pop();
        scanMediaItems(true);
        return true;
    }

    public void doPrevLocation() {
        prevScanLocation();
    }

    /**
     * Scans the current location. With overwrite, a scan already under way is superseded;
     * without it, that scan's result is awaited instead.
     */
    public void scanMediaItems(boolean overwrite) {
        // onResume does nothing while a scan is pending, whereas onRefresh and navigation always
        // start a new scan.
        if (!overwrite && mPendingScans.get() > 0)
            return;
        // With two quick calls, scans 5 and 6 are queued. Scan 5 finishes while the generation is
        // already 6, so only scan 6 publishes.
        final int generation = mGeneration.incrementAndGet();
        // Captured now, so navigating later does not change what this scan reads.
        final String location = getDisplayScanLocation();
        // Counted before queueing, so isPossibleSetting turns false at once. Every scan sends a
        // start broadcast, but stop is sent only when the count returns to 0.
        mPendingScans.incrementAndGet();
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(MediaUtils.ACTION_SCAN_START));
        mExecutor.execute(() -> {
            try {
                scan(location, generation);
            } finally {
                // In finally, so the count drops even when the scan throws.
                if (mPendingScans.decrementAndGet() == 0)
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(MediaUtils.ACTION_SCAN_STOP));
            }
        });
    }

    /** An unreadable location is reported as null lists. */
    private void scan(String location, int generation) {
        File[] files = new File(location).listFiles();
        ArrayList<MediaWrapper> items = null;
        ArrayMap<String, Long> times = new ArrayMap<>();
        if (files != null) {
            items = new ArrayList<>();
            ArrayMap<String, MediaWrapper> stored;
            // A database read that throws is treated as an empty database, so only files with a
            // media extension are listed, and those are parsed fresh.
            try {
                stored = MediaDBControllerManager.getInstance().getMedias();
            } catch (RuntimeException e) {
                stored = new ArrayMap<>();
            }
            for (File file : files) {
                if (file.isHidden())
                    continue;
                Uri uri = Uri.fromFile(file);
                // The database is keyed by the file's URI string.
                MediaWrapper item = stored.get(uri.toString());
                if (file.isDirectory()) {
                    // Folders always get a fresh wrapper, and any database row for them is
                    // ignored.
                    item = new MediaWrapper(uri, MediaWrapper.TYPE_DIR);
                } else if (item == null && isMediaName(file.getName())) {
                    // A media file the database doesn't know is parsed on this thread to build its
                    // wrapper, and the Media is released once wrapped.
                    Media media = new Media(StarPlayerInstance.get(), uri);
                    media.parse();
                    item = new MediaWrapper(media);
                    media.release();
                }
                if (item == null)
                    continue;
                if (item.isMediaFile())
                    times.put(item.getLocation(), item.getTime());
                items.add(item);
            }
        }
        // A superseded scan publishes nothing, not even its play positions.
        if (generation != mGeneration.get())
            return;
        mTimes = times;
        mListener.updateList(items, items);
    }

    private static boolean isMediaName(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : MEDIA_EXTENSIONS) {
            if (lower.endsWith(extension))
                return true;
        }
        return false;
    }

    /** Called by the Thumbnailer when it has made the item's picture. */
    public void onThumbnail(MediaWrapper item) {
        mHandler.post(() -> mListener.setItemToUpdate(item));
    }

    /** The files are gone: their rows go too. */
    public void successDeleteFile(List<MediaWrapper> list) {
        deleteRows(list);
    }

    /** The folders are gone: the rows of their files go too. isClearAll: nothing is left here. */
    public void successDeleteCategory(List<MediaWrapper> list, boolean isClearAll) {
        // The list is cleared before the rows go.
        if (isClearAll)
            mListener.listClear();
        deleteRows(list);
    }

    private void deleteRows(List<MediaWrapper> list) {
        // A null list reports nothing. An empty list leaves the database alone but is still
        // reported.
        if (list == null)
            return;
        if (!list.isEmpty())
            MediaDBControllerManager.getInstance().deleteMedias(list);
        mListener.onSuccessMediaDelete(null, list);
    }
}

/*
 * A single daemon worker takes MediaWrapper jobs from a blocking queue and asks BitmapUtil for
 * each picture. When it gets one, it stores it on the wrapper and calls the current
 * MediaLibraryModel's onThumbnail, on the worker thread. start and stop may be called repeatedly.
 * start rebinds the library and creates a thread only when none is alive. stop empties the queue
 * and interrupts the worker.
 */
package kr.co.tellalio.starplayer.util.media;

import android.graphics.Bitmap;

import java.util.concurrent.LinkedBlockingQueue;

import kr.co.tellalio.starplayer.model.MediaLibraryModel;
import kr.co.tellalio.starplayer.util.BitmapUtil;

/**
 * Makes the pictures of listed media files on its own thread, one job per file, and tells the
 * media library of each picture made.
 */
public class Thumbnailer implements Runnable {
    private final LinkedBlockingQueue<MediaWrapper> mJobs = new LinkedBlockingQueue<>();
    private volatile MediaLibraryModel mMediaLibrary;
    /**
     * The job in progress; getJobsCount reads it from other threads, hence volatile.
     */
    private volatile MediaWrapper mCurrent;
    private Thread mThread;

    public synchronized void start(MediaLibraryModel mediaLibrary) {
        mMediaLibrary = mediaLibrary;
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(this, "Thumbnailer");
            // A daemon thread, so a worker still waiting in take() does not keep the JVM from
            // exiting.
            mThread.setDaemon(true);
            mThread.start();
        }
    }

    /** Drops the pending jobs and ends the thread. */
    public synchronized void stop() {
        mJobs.clear();
        if (mThread != null) {
            // The interrupt wakes take() with InterruptedException, which ends run(). A job
            // already in progress is not cut short by this loop, because the flag is only checked
            // before the next take().
            mThread.interrupt();
            mThread = null;
        }
    }

    public void clearJobs() {
        // Leaves the thread running and does not touch the job in progress.
        mJobs.clear();
    }

    public void addJob(MediaWrapper item) {
        // Items that already have a picture are skipped. The queue does not merge repeats, so an
        // item added twice before its picture is made is processed twice.
        if (item.getPicture() == null)
            mJobs.add(item);
    }

    /** Pending jobs, counting the one being made. */
    public int getJobsCount() {
        return mJobs.size() + (mCurrent != null ? 1 : 0);
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                MediaWrapper item = mJobs.take();
                mCurrent = item;
                Bitmap picture = null;
                try {
                    picture = BitmapUtil.getPictureFromCache(item);
                } catch (RuntimeException e) {
                    // an unreadable file keeps the placeholder
                }
                // Read once, so the null check and the notification use the same library even if
                // start() swaps it meanwhile.
                MediaLibraryModel mediaLibrary = mMediaLibrary;
                if (picture != null && mediaLibrary != null) {
                    item.setPicture(picture);
                    mediaLibrary.onThumbnail(item);
                }
                mCurrent = null;
            }
        } catch (InterruptedException e) {
            // stopped
        }
        mCurrent = null;
    }
}

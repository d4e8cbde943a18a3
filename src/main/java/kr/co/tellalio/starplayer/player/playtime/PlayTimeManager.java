/*
 * Drives one MediaPlayTime from a self-rescheduling runnable. liveGo posts it, and each run
 * re-posts itself until stop removes it. setContentUrl must come first for the total to be written
 * under the content's key, because a null url skips the write. The listener always gets the same
 * MediaPlayTime object, which rollLatest changes right after sendPlayingContent returns, so the
 * listener must read the values during the call. The tick runs on the main thread and the fields
 * have no locking, so the public methods belong on that thread too.
 */
package kr.co.tellalio.starplayer.player.playtime;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import support.lib.player.common.core.PlayerManager;

import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.player.listener.ILivePlayTimeManager;
import kr.co.tellalio.starplayer.util.AppUtils;

/**
 * Counts the play time of a streamed content on the main looper while running, stores the total
 * for the content each second, and reports the counters to the listener every interval.
 */
public class PlayTimeManager {
    private static final long TICK = 1000L;

    public MediaPlayTime mediaPlayTime = new MediaPlayTime();

    private final ILivePlayTimeManager mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning = false;
    private long mInterval;
    private long mLastTick;
    private long mSinceReport;
    private String mContentUrl;
    private String mPlayType;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The time is measured instead of assumed to be TICK, because a delayed post can run
            // late: a run 1040 ms after the last one adds 1040.
            long now = SystemClock.uptimeMillis();
            long elapsed = now - mLastTick;
            mLastTick = now;
            mediaPlayTime.add(elapsed);
            if (mContentUrl != null) {
                AppUtils.UserStore.setContentPlaytime(PlayerManager.getAppContext(), mContentUrl, mPlayType, (int) mediaPlayTime.playTime);
            }
            mSinceReport += elapsed;
            // With liveGo(60) the report goes out on the first tick that brings mSinceReport to
            // 60000 or more, and the reset drops any overshoot. A sec of 0 reports on every tick.
            if (mSinceReport >= mInterval) {
                mSinceReport = 0;
                sendPlayingContentValue();
            }
            mHandler.postDelayed(this, TICK);
        }
    };

    public PlayTimeManager(ILivePlayTimeManager listener) {
        mListener = listener;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Starts counting; a playing report goes out every sec seconds of play.
     */
    public void liveGo(int sec) {
        // Without this guard a second call would post a second runnable, and every second would be
        // counted twice.
        if (mRunning) return;
        mRunning = true;
        mInterval = sec * 1000L;
        mLastTick = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, TICK);
    }

    /**
     * Stops counting; the time since the last tick is counted too.
     */
    public void stop() {
        // Once mRunning is false, sendPlayingContentValue returns at once, so time counted here
        // waits in the latest fields until a later report.
        if (mRunning) mediaPlayTime.add(SystemClock.uptimeMillis() - mLastTick);
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Reports the counters now, while running.
     */
    public void sendPlayingContentValue() {
        if (!mRunning) return;
        mListener.sendPlayingContent(mediaPlayTime);
        mediaPlayTime.rollLatest();
    }

    /**
     * A content has begun: its latest and summed times start from zero.
     */
    public void beginContentValue(BeginContent content) {
        // The total play time stays as it is; only the per-report counters and the wait toward the
        // next report restart.
        mediaPlayTime.latestPlaytime = mediaPlayTime.latestPlaytime2 = 0;
        mediaPlayTime.sumLatestPlayTime = mediaPlayTime.sumLatestPlayTime2 = 0;
        mSinceReport = 0;
    }

    /**
     * Nothing here reads it: the counters are kept by the content's url.
     */
    public void setContentId(String contentId) {
    }

    public void setContentUrl(String contentUrl, String playType) {
        mContentUrl = contentUrl;
        mPlayType = playType;
    }
}

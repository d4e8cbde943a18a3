// Stand-in for the LibAxis MediaPlayer: plays a Media by the main looper's clock
// (SystemClock.uptimeMillis) at the set rate, with pause, seek and an end at the media's length.
// It draws no frames and makes no sound.
package kr.co.tellalio.libaxis;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MediaPlayer {

    public static class Equalizer {
        private final int mPreset;

        private Equalizer(int preset) {
            mPreset = preset;
        }

        public static Equalizer createFromPreset(int preset) {
            return new Equalizer(preset);
        }
    }

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int TimeChanged = 0x10b;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final long TICK_MS = 250;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Media mMedia;
    private EventListener mListener;
    private Equalizer mEqualizer;
    private String mAspectRatio;
    private boolean mPlaying;
    private long mBaseTime;
    private long mBaseClock;
    private float mRate = 1f;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long length = getLength();
            long time = getTime();
            if (length > 0 && time >= length) {
                mBaseTime = length;
                mPlaying = false;
                fire(Event.EndReached);
                return;
            }
            fire(Event.TimeChanged);
            // The next tick falls on the next multiple of TICK_MS of media time, so ticks don't drift.
            long delay = (long) Math.ceil((TICK_MS - time % TICK_MS) / mRate);
            if (length > 0) delay = Math.min(delay, (long) Math.ceil((length - time) / mRate));
            mHandler.postDelayed(this, Math.max(1, delay));
        }
    };

    public MediaPlayer(LibAxis libAxis) {
    }

    public void setMedia(Media media) {
        stop();
        mMedia = media;
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    /** Length in ms, 0 when unknown (then playback has no end). */
    public long getLength() {
        return mMedia == null ? 0 : mMedia.getLength();
    }

    public long getTime() {
        long time = mBaseTime;
        if (mPlaying) time += (long) ((SystemClock.uptimeMillis() - mBaseClock) * mRate);
        long length = getLength();
        return length > 0 ? Math.min(time, length) : time;
    }

    public void setTime(long time) {
        long length = getLength();
        mBaseTime = Math.max(0, length > 0 ? Math.min(time, length) : time);
        mBaseClock = SystemClock.uptimeMillis();
        fire(Event.TimeChanged);
        if (mPlaying) {
            mHandler.removeCallbacks(mTick);
            mHandler.post(mTick);
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void play() {
        if (mPlaying || mMedia == null) return;
        if (getLength() > 0 && mBaseTime >= getLength()) mBaseTime = 0;
        mBaseClock = SystemClock.uptimeMillis();
        mPlaying = true;
        fire(Event.Playing);
        mHandler.post(mTick);
    }

    public void pause() {
        if (!mPlaying) return;
        mBaseTime = getTime();
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
        fire(Event.Paused);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        boolean wasActive = mPlaying || mBaseTime > 0;
        mPlaying = false;
        mBaseTime = 0;
        if (wasActive) fire(Event.Stopped);
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float rate) {
        mBaseTime = getTime();
        mBaseClock = SystemClock.uptimeMillis();
        mRate = rate;
    }

    public void setEqualizer(Equalizer equalizer) {
        mEqualizer = equalizer;
    }

    /** "W:H", or null for the media's own; kept only, as no frames are drawn. */
    public void setAspectRatio(String aspect) {
        mAspectRatio = aspect;
    }

    public void release() {
        mHandler.removeCallbacks(mTick);
        mPlaying = false;
        mListener = null;
        mMedia = null;
    }

    private void fire(int type) {
        if (mListener != null) mListener.onEvent(new Event(type));
    }
}

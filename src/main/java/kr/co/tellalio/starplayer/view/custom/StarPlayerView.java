/*
 * Plays one MediaIntent at a time through the engine's MediaPlayer. open releases the previous
 * media and sets up the guard check, bookmarks, overlay manager, decoder, equalizer and aspect
 * ratio. It then starts playback once the screen is resumed and play is not locked. Player events
 * and overlay actions come back into this view, which updates the manager and reports to the
 * screen's listener. Timers and background results all run through one main-thread Handler, and
 * background work checks that its media is still current before touching state. Play positions are
 * saved per content key in a private preferences file.
 */
package kr.co.tellalio.starplayer.view.custom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevio.starplayer.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.tellalio.libaxis.LibAxis;
import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.player.BaseBasicsViewManager;
import kr.co.tellalio.starplayer.player.MediaGuardCheck;
import kr.co.tellalio.starplayer.player.MediaIntent;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewConst;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.model.ScmsLogModel;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.AppUtils;
import kr.co.tellalio.starplayer.util.SCMSLogManager;
import kr.co.tellalio.starplayer.util.StarPlayerCoreOptions;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.learning.LiveEventManager;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import support.lib.player.common.core.util.DeviceInfo;
import support.lib.player.common.core.util.NetworkUtil;

/**
 * The player: plays the MediaIntent's media (a file or a stream) through the engine, drives the
 * overlay manager and reports to the screen's listener. The play position is kept per content.
 */
public class StarPlayerView extends StarPlayerViewWrapper {

    /**
     * Delay after which mHideTask hides the overlay or the unlock view; touches and seek-bar
     * tracking restart or remove it.
     */
    private static final long OVERLAY_TIMEOUT_MS = 4000;
    /**
     * How often mRepeatTask compares the play time with the repeat range.
     */
    private static final long REPEAT_CHECK_MS = 200;
    /**
     * Matches an SRT timing line such as 00:01:02,500 --> 00:01:05,000. It captures hours,
     * minutes, seconds and milliseconds of the start (groups 1-4) and of the end (groups 5-8); a
     * comma or a dot may come before the milliseconds.
     */
    private static final Pattern SRT_TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    /**
     * Main-thread handler for the timers and for handing background results back to the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mPlayer = new MediaPlayer(new LibAxis());
    /**
     * Private preferences file mapping a content key to its last play time in milliseconds.
     */
    private final SharedPreferences mPositions;

    private BaseBasicsViewManager mManager;
    private IStarPlayerViewListener mListener;
    private IStarPlayerMediaGuardListener mGuardListener;
    private MediaIntent mMediaIntent;
    private Media mMedia;
    // The opened content's id, else its url: the key of its position and bookmarks.
    private String mKey;
    private MediaGuardCheck mGuard;
    private BookmarkManager mBookmarkManager;
    private LiveEventManager mLiveEvent;
    /**
     * Parallel lists: cue i shows mCueTexts[i] from mCueTimes[i][0] inclusive to mCueTimes[i][1]
     * exclusive, in milliseconds. Both are replaced as whole lists, never edited in place.
     */
    private List<long[]> mCueTimes = new ArrayList<>();
    private List<String> mCueTexts = new ArrayList<>();

    private boolean mIsNormalScreen = true;
    private boolean mIsLocked;
    private boolean mPlayLock;
    private boolean mTracking;
    private boolean mOverlayShown;
    /**
     * True when playback should start at the next onResume. open sets it when it cannot play yet,
     * and onPause sets it from whether the player was playing.
     */
    private boolean mResumePlaying;
    // Set between onResume and onPause; the screen calls onResume only once usage access is granted.
    private boolean mResumed;
    private String mScmsSessionId;

    // Told -1 by the guard listener when the SCMS server refuses the user: playback stops.
    private final Handler mRefusalHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) setPlayLock(true);
        }
    };

    /**
     * While the screen is locked the timeout hides only the unlock view and leaves the overlay
     * state alone.
     */
    private final Runnable mHideTask = () -> {
        if (mIsLocked) {
            mManager.timerScreenTouchUnLockViewHide();
        } else {
            hideOverlay();
        }
    };
    private final Runnable mFadeInfoTask = () -> mManager.fadeOutInfo();
    /**
     * Repeat loop: when the range is non-empty and the time lies outside [min, max), it seeks back
     * to min, then reschedules itself every 200 ms until removed. E.g. range 10000..20000 at time
     * 20050 jumps to 10000; a range with max <= min does nothing.
     */
    private final Runnable mRepeatTask = new Runnable() {
        @Override
        public void run() {
            RangeSeekBar<Integer> bar = mManager.getRangeSeekbar();
            int min = bar.getSelectedMinValue().intValue();
            int max = bar.getSelectedMaxValue().intValue();
            long time = mPlayer.getTime();
            if (max > min && (time < min || time >= max)) {
                seekTo(min);
            }
            mHandler.postDelayed(this, REPEAT_CHECK_MS);
        }
    };

    public StarPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Saved positions persist across process restarts.
        mPositions = context.getSharedPreferences("play_positions", Context.MODE_PRIVATE);
        mPlayer.setEventListener(this::onPlayerEvent);
    }

    @Override
    public void setStarPlayer(BaseBasicsViewManager viewManager, AppCompatActivity activity,
                              IStarPlayerViewListener listener, IStarPlayerMediaGuardListener mediaGuardListener) {
        mManager = viewManager;
        mListener = listener;
        mGuardListener = mediaGuardListener;
        // open needs both the manager and the intent, so it runs once both are set and again on
        // each later setMediaIntent.
        if (mMediaIntent != null) open();
    }

    public void setMediaIntent(MediaIntent mediaIntent) {
        mMediaIntent = mediaIntent;
        if (mManager != null) open();
    }

    /**
     * Opens the current MediaIntent: title, length, bookmarks, subtitles, the device checks, then
     * plays from the intent's position or, with continue-playback on, from the kept one.
     */
    private void open() {
        // The old media's position is saved and its session ended before anything is replaced, so
        // the previous content's place is kept.
        closeMedia();
        final MediaIntent mi = mMediaIntent;
        // A non-empty content id wins, else the URL, e.g. id "" with url "a.mp4" keys on "a.mp4".
        mKey = mi.mContentId != null && !mi.mContentId.isEmpty() ? mi.mContentId : mi.mUrl;
        // The second argument is true only for streaming without a subpage.
        mGuard = new MediaGuardCheck(getContext(), mi.mIsStreamingPlaying && (mi.mSubpage == null || mi.mSubpage.isEmpty()));
        mBookmarkManager = new BookmarkManager(getContext(), mKey, this::seekTo);
        mManager.setInit(mGuard, mBookmarkManager);
        mManager.setMediaTitle(mi.mTitle);
        mManager.updateNetworkState(mi.mIsStreamingPlaying
                ? StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING : StarPlayerViewConst.Playing_type.MEDIA_PLAYING_LOCAL);
        mManager.setIsNormalScreenFlag(mIsNormalScreen);
        mManager.updatePausable(true);
        // Shows the current rate with one decimal, e.g. 1.0, using US formatting so the separator
        // is a dot.
        mManager.speedRateTimer(String.format(Locale.US, "%.1f", mPlayer.getRate()));

        final Media media = new Media(new LibAxis(), Uri.parse(mi.mUrl));
        mMedia = media;
        // The decoder choice is set on the media before the media is handed to the player.
        applyDecoder();
        mPlayer.setMedia(media);
        mPlayer.setEqualizer(StarPlayerCoreOptions.getEqualizer(getContext()));
        applyAspectRatio();
        // A stream is parsed on a worker thread so the UI thread does not block; the result is
        // applied only if no other media was opened meanwhile (media == mMedia). A local file is
        // parsed in place.
        if (mi.mIsStreamingPlaying) {
            mManager.startLoading();
            new Thread(() -> {
                media.parse();
                mHandler.post(() -> {
                    if (media == mMedia) {
                        mManager.stopLoading();
                        onLengthKnown();
                    }
                });
            }).start();
            // Only streams get a live event session, which is told the content began; closeMedia
            // and EndReached end it.
            mLiveEvent = new LiveEventManager();
            if (mi.mContent != null) mLiveEvent.setMediaContent(mi.mContent);
            mLiveEvent.sendBeginContent();
        } else {
            media.parse();
        }
        // Sets the seek range from the length known now; for a stream the worker calls this again
        // after its parse.
        onLengthKnown();
        loadSubtitles(mi.mSubtitleUrl);

        // Start position: the intent's if positive; else, with continue-playback on, the one saved
        // for this key; else 0.
        long start = mi.mPosition;
        if (start <= 0 && StarPlayerPreferences.getPrefPlayContinue(getContext())) {
            start = mPositions.getLong(mKey, 0);
        }
        mPlayer.setTime(start);
        // When the guard check fails, nothing is started or reported to SCMS, but the overlay is
        // still shown.
        if (mGuard.check(mGuardListener)) {
            connectScms(media, mi.mUrl);
            // Plays now only if the screen is resumed and play is unlocked; otherwise the start is
            // left to onResume.
            if (mResumed && !mPlayLock) {
                mPlayer.play();
            } else {
                mResumePlaying = true;
            }
        }
        showOverlay();
    }

    /**
     * Opens an SCMS session for the playback; the server's verdict on the user goes to the guard
     * listener, which stops playback through mRefusalHandler on anything but "Connected".
     */
    private void connectScms(final Media media, String url) {
        // Connect request: fixed method and format, the user id, the device hash as player id, the
        // media URL and the configured referer.
        ScmsLogModel model = new ScmsLogModel();
        model.method = "connected";
        model.format = "xml";
        model.user_id = AppUtils.userStore.getUserId(getContext());
        model.player_id = DeviceInfo.getDeviceHash();
        model.url = url;
        model.referer = StarPlayerOptions.getProperty("mediaguard.referer");
        SCMSLogManager.getInstance().LogConnected(model, new SCMSLogManager.SCMSLogConnectedCallback() {
            @Override
            public void onConnected(String sessionId, String status, String message) {
                // The reply is posted to the main thread and dropped if another media was opened
                // after the request.
                mHandler.post(() -> {
                    if (media != mMedia) return;
                    mScmsSessionId = sessionId;
                    mGuardListener.onCheckedUser(status, message, mRefusalHandler);
                });
            }

            // A failed connection leaves the session id unset, so disconnectScms sends nothing.
            @Override
            public void onConnectFailed() {
            }
        });
    }

    private void disconnectScms() {
        // Only a session the server opened is closed. The id is cleared so a second call does
        // nothing, and the reply is ignored (null callback).
        if (mScmsSessionId == null || mScmsSessionId.isEmpty()) return;
        ScmsLogModel model = new ScmsLogModel();
        model.method = "disconnected";
        model.format = "xml";
        model.session_id = mScmsSessionId;
        SCMSLogManager.getInstance().LogDisconnected(model, null);
        mScmsSessionId = null;
    }

    private void closeMedia() {
        // The position is saved while the player still holds the media; the SCMS session and the
        // live event end together with it.
        if (mMedia == null) return;
        savePosition();
        disconnectScms();
        mPlayer.stop();
        mMedia.release();
        mMedia = null;
        endLiveEvent();
        // The repeat loop would otherwise keep seeking within the next media.
        mHandler.removeCallbacks(mRepeatTask);
    }

    private void endLiveEvent() {
        if (mLiveEvent != null) {
            mLiveEvent.sendEndContent(null);
            mLiveEvent = null;
        }
    }

    /**
     * Keeps the position for continue-playback; a finished media starts again from the beginning.
     */
    private void savePosition() {
        // A time at or past a positive length counts as finished and drops the key, e.g. length
        // 60000 and time 60000. With length 0 the time is always kept.
        if (mMedia == null) return;
        long time = mPlayer.getTime();
        if (mPlayer.getLength() > 0 && time >= mPlayer.getLength()) {
            mPositions.edit().remove(mKey).apply();
        } else {
            mPositions.edit().putLong(mKey, time).apply();
        }
    }

    private void onLengthKnown() {
        // The length in ms is cut to int for the seek bar, which holds up to about 24 days.
        mManager.setSeekbarRange(0, (int) mPlayer.getLength());
        updateTime();
    }

    private void onPlayerEvent(MediaPlayer.Event event) {
        // Event types not listed here are ignored.
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                mManager.updateOverlayPausePlay(true);
                mManager.mediaPlaying();
                if (mLiveEvent != null) mLiveEvent.eventTimerStart();
                break;
            case MediaPlayer.Event.Paused:
            case MediaPlayer.Event.Stopped:
                mManager.updateOverlayPausePlay(false);
                if (mLiveEvent != null) mLiveEvent.eventTimerStop();
                break;
            case MediaPlayer.Event.TimeChanged:
                updateTime();
                break;
            // At the end the position is saved, and so cleared when the time reached the length,
            // before the listener hears of it.
            case MediaPlayer.Event.EndReached:
                updateTime();
                mManager.updateOverlayPausePlay(false);
                savePosition();
                endLiveEvent();
                mListener.endReached();
                break;
        }
    }

    private void updateTime() {
        // Called from player events and from subtitle loading, so it returns early before the
        // manager is set.
        if (mManager == null) return;
        long time = mPlayer.getTime();
        long length = mPlayer.getLength();
        mManager.updateTimeText(time, (int) length);
        // While the user drags the seek bar, its thumb is not moved under their finger.
        if (!mTracking) mManager.setSelectedPositionValue((int) time);
        if (mListener != null) mListener.updateTime(time, length);
        // Scans every cue: if several cover the time, the last one wins, and if none does the
        // empty string clears the shown line.
        if (!mCueTimes.isEmpty()) {
            String text = "";
            for (int i = 0; i < mCueTimes.size(); i++) {
                if (time >= mCueTimes.get(i)[0] && time < mCueTimes.get(i)[1]) text = mCueTexts.get(i);
            }
            mManager.showSubtitle(text);
        }
    }

    private void seekTo(long time) {
        mPlayer.setTime(time);
    }

    /**
     * Reads an SRT file (a path or a URL) off the main thread and shows its cues by the clock.
     */
    private void loadSubtitles(final String location) {
        // Old cues are cleared before the new file loads.
        mCueTimes = new ArrayList<>();
        mCueTexts = new ArrayList<>();
        if (location == null || location.isEmpty()) return;
        final Media media = mMedia;
        new Thread(() -> {
            List<long[]> times = new ArrayList<>();
            List<String> texts = new ArrayList<>();
            // A location starting with http is opened as a URL, a file: URI is turned into a path,
            // and anything else is used as a path.
            try (InputStream in = location.startsWith("http") ? new URL(location).openStream()
                    : new FileInputStream(location.startsWith("file:") ? Uri.parse(location).getPath() : location)) {
                // The \A delimiter makes next() return the whole stream as one string.
                String srt = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                // Carriage returns are removed, then blocks are split on blank lines. A block
                // without a timing line is skipped, and the cue text is everything after the
                // timing match.
                for (String block : srt.replace("\r", "").split("\n\\s*\n")) {
                    Matcher m = SRT_TIME.matcher(block);
                    if (!m.find()) continue;
                    times.add(new long[]{millis(m, 1), millis(m, 5)});
                    texts.add(block.substring(m.end()).trim());
                }
            } catch (Exception e) {
                return;
            }
            mHandler.post(() -> {
                // Results for a media that has since been replaced are discarded.
                if (media == mMedia) {
                    mCueTimes = times;
                    mCueTexts = texts;
                    updateTime();
                }
            });
        }).start();
    }

    /**
     * Milliseconds from four groups starting at group: ((h*60+m)*60+s)*1000+ms. E.g. 01:02:03,500
     * gives ((1*60+2)*60+3)*1000+500 = 3723500. The millisecond digits are taken as written, so
     * ",5" counts as 5 ms.
     */
    private static long millis(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    private void showOverlay() {
        // Shows the full-screen variant when not in normal screen mode, and restarts the hide
        // timer.
        mManager.showOverlay(!mIsNormalScreen, false);
        mManager.repositionSubtitleView();
        mOverlayShown = true;
        mListener.onShowPlayerUI();
        mHandler.removeCallbacks(mHideTask);
        mHandler.postDelayed(mHideTask, OVERLAY_TIMEOUT_MS);
    }

    @Override
    public void showOverlayTimeout() {
        showOverlay();
    }

    @Override
    public void hideOverlay() {
        // Cancels any pending hide, so the timer does not fire on an overlay that is already
        // hidden.
        mHandler.removeCallbacks(mHideTask);
        mManager.hideOverlay();
        mManager.repositionSubtitleView();
        mOverlayShown = false;
        mListener.onHidePlayerUI();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mManager == null) return super.onTouchEvent(event);
        // Only the finger-up of a touch acts. When locked it shows the unlock view and restarts
        // its timer; otherwise the tap toggles the overlay. Every event is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mIsLocked) {
                mManager.showScreenTouchUnLockView();
                mHandler.removeCallbacks(mHideTask);
                mHandler.postDelayed(mHideTask, OVERLAY_TIMEOUT_MS);
            } else if (mOverlayShown) {
                hideOverlay();
            } else {
                showOverlay();
            }
        }
        return true;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Before setStarPlayer nothing is set up, so the call is ignored and mResumed stays false.
        if (mManager == null) return;
        mResumed = true;
        mManager.onResume();
        // The pending start is cleared either way, so a lock at resume time cancels it.
        if (mResumePlaying && !mPlayLock) mPlayer.play();
        mResumePlaying = false;
    }

    @Override
    public void onPause() {
        if (mManager != null) mManager.onPause();
        // Before the first onResume a pending start is kept.
        if (mResumed) mResumePlaying = mPlayer.isPlaying();
        mResumed = false;
        // Pausing before saving keeps the stored time at the paused frame.
        mPlayer.pause();
        savePosition();
    }

    @Override
    public void onStop() {
        mPlayer.pause();
        savePosition();
    }

    @Override
    public void onDestroy() {
        // closeMedia saves and stops first; then all pending tasks and messages are dropped before
        // the player itself is freed.
        closeMedia();
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // A locked screen ignores back, and an open bookmark list is closed before back exits.
        if (mIsLocked) return;
        if (mManager.isBookmarkVisible() == VISIBLE) {
            mManager.bookmarkVisible(GONE);
        } else {
            mListener.onClickedExit();
        }
    }

    @Override
    public void setPlayLock(boolean lock) {
        // While locked, doPlayPause, onResume and open start nothing; unlocking does not resume
        // playback by itself.
        mPlayLock = lock;
        if (lock) mPlayer.pause();
    }

    public boolean isIsLocked() {
        return mIsLocked;
    }

    @Override
    public void doPlayPause() {
        // Pausing always works; playing needs an open media and no lock.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else if (!mPlayLock && mMedia != null) {
            mPlayer.play();
        }
    }

    @Override
    public void actionAddBookmark() {
        mManager.addBookmark();
        // Stores the current time as a bookmark under this content's key.
        mBookmarkManager.addBookmark(mPlayer.getTime());
        mManager.postNotifyDataChanged();
    }

    @Override
    public void actionBack() {
        mListener.onClickedExit();
    }

    @Override
    public void actionBookmarkList() {
        // Toggles the list between VISIBLE and GONE.
        mManager.bookmarkVisible(mManager.isBookmarkVisible() == VISIBLE ? GONE : VISIBLE);
        mListener.onClickedBookmark();
    }

    @Override
    public void actionNetwork(boolean enableMobile) {
        // Reports the wish and whether playback was running; this view changes nothing itself.
        mListener.onToggleEnableMobileNetwork(enableMobile, mPlayer.isPlaying(), false);
    }

    @Override
    public void actionPlayerContinue(boolean playContinue) {
        // Stored for the next open; the current playback is not affected.
        StarPlayerPreferences.setPrefPlayContinue(getContext(), playContinue);
    }

    @Override
    public void actionPlayerForward(int skipSec) {
        // E.g. skipSec 10 at 5000 ms seeks to 15000 ms.
        seekTo(mPlayer.getTime() + skipSec * 1000L);
    }

    @Override
    public void actionPlayerRewind(int skipSec) {
        seekTo(mPlayer.getTime() + skipSec * 1000L);
    }

    @Override
    public void actionPlayerLockScreen() {
        // Locking hides the overlay and unlocking shows it again. Either way the hide timer
        // restarts, so the lock or unlock controls fade after the timeout.
        mIsLocked = !mIsLocked;
        mManager.setTouchLock(mIsLocked);
        if (mIsLocked) {
            mManager.hideOverlayForLock();
            mManager.lockScreen();
        } else {
            mManager.unlockScreen();
            mManager.showOverlayTimeoutForUnlock(mGuard);
        }
        mHandler.removeCallbacks(mHideTask);
        mHandler.postDelayed(mHideTask, OVERLAY_TIMEOUT_MS);
        mListener.lockScreen(mIsLocked);
    }

    @Override
    public void actionPlayerRepeat(RangeSeekBar.ShowType beforeType) {
        showOverlay();
    }

    /**
     * While the seek bar shows a range, playback loops between its two thumbs.
     */
    @Override
    public void startRepeatTimerTask() {
        // Removing first keeps at most one repeat loop queued, however often this is called.
        mHandler.removeCallbacks(mRepeatTask);
        mHandler.post(mRepeatTask);
    }

    @Override
    public void actionPlayerRepeatCancel() {
        mHandler.removeCallbacks(mRepeatTask);
    }

    @Override
    public void actionPlayerScreenChange() {
        // Only asks the listener; mIsNormalScreen changes when setIsNormalScreenFlag is called.
        if (mIsNormalScreen) {
            mListener.onClickedFullScreen();
        } else {
            mListener.onClickedNormalScreen();
        }
    }

    /**
     * UP and DOWN step the rate by 0.1 between 0.5 and 2.0; NORMAL resets it to 1.0.
     */
    @Override
    public void actionPlayerSpeedRate(ActionType actionType) {
        float rate = mPlayer.getRate();
        if (actionType == ActionType.UP) {
            rate = Math.min(2.0f, rate + 0.1f);
        } else if (actionType == ActionType.DOWN) {
            rate = Math.max(0.5f, rate - 0.1f);
        } else {
            rate = 1.0f;
        }
        // Rounding to one decimal stops float drift from repeated steps, e.g. 1.0 plus two 0.1
        // steps shows 1.2; UP at 2.0 stays 2.0.
        rate = Math.round(rate * 10) / 10f;
        mPlayer.setRate(rate);
        mManager.speedRateTimer(String.format(Locale.US, "%.1f", rate));
    }

    @Override
    public void actionSubtitlePopup() {
        mListener.onClickedShowSubtitlePopup();
    }

    /**
     * Hands the media and its position to the popup service, then lets the screen close.
     */
    @Override
    public void actionSwitchPopup() {
        // Without overlay permission the listener is asked to request it, and playback is left as
        // it is.
        if (!DeviceInfo.canDrawOverlays(getContext())) {
            mListener.onRequestPermission_DrawOverlays();
            return;
        }
        // The position is read after pausing, so the service receives the same time that was
        // saved.
        mPlayer.pause();
        savePosition();
        Intent intent = new Intent(getContext(), PlaybackService.class);
        intent.putExtra("url", mMediaIntent.mUrl);
        intent.putExtra("title", mMediaIntent.mTitle);
        intent.putExtra("position", mPlayer.getTime());
        getContext().startService(intent);
        mListener.onClickedSwitchPopup();
    }

    @Override
    public void actionVolumeDown() {
        changeVolume(AudioManager.ADJUST_LOWER);
    }

    @Override
    public void actionVolumeUp() {
        changeVolume(AudioManager.ADJUST_RAISE);
    }

    /**
     * Volume percent of the music stream, e.g. level 7 of 15 gives 700/15 = 46 by integer
     * division; max is floored at 1 so it never divides by zero. The info fades 1 s after the last
     * change.
     */
    private void changeVolume(int direction) {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        int max = Math.max(1, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        int percent = am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
        // The system volume changes even before the manager is set; only the display is skipped.
        if (mManager == null) return;
        mManager.showInfo(percent + "%", OnBasicsViewListener.ShowInfoImage.VOLUME);
        mManager.showInfoWithVolumeBar(percent);
        mHandler.removeCallbacks(mFadeInfoTask);
        mHandler.postDelayed(mFadeInfoTask, 1000);
    }

    @Override
    public void onStartTrackingTouch() {
        // Stops the auto-hide, and stops updateTime from moving the thumb, while the user drags.
        mTracking = true;
        mHandler.removeCallbacks(mHideTask);
    }

    @Override
    public void onEndTrackingTouch() {
        mTracking = false;
        mHandler.postDelayed(mHideTask, OVERLAY_TIMEOUT_MS);
    }

    @Override
    public void onPositionChanged(Integer position) {
        seekTo(position);
    }

    /**
     * Applies a choice of the attribute panel; the item text is one of the panel's option strings.
     * Each choice is stored and handed to the engine.
     */
    @Override
    public void onSelectedContent(OnBasicsViewListener.AttributeViewType type, String itemText) {
        Context ctx = getContext();
        switch (type) {
            case SkipTimeLayout:
                // Matching is by the displayed string, so a text equal to none of these stores
                // nothing; the stored value is the index 0..3.
                int skip = indexOfString(itemText, R.string.option_seek_step_5s, R.string.option_seek_step_10s,
                        R.string.option_seek_step_30s, R.string.option_seek_step_60s);
                if (skip >= 0) AppPreferences.getInstance().setPrefSkipTime(ctx, skip);
                break;
            case HardwareLayout:
                // The stored value is the item's position in the option_hardware array.
                int decoder = Arrays.asList(getResources().getStringArray(R.array.option_hardware)).indexOf(itemText);
                if (decoder >= 0) AppPreferences.getInstance().setPrefHWAcceleration(ctx, decoder);
                if (mMedia != null) applyDecoder();
                break;
            case AspectRatioLayout:
                int ratio = indexOfString(itemText, R.string.option_aspect_ratio_original, R.string.option_aspect_ratio_full,
                        R.string.option_aspect_ratio_16_9, R.string.option_aspect_ratio_4_3);
                // The panel index maps to the stored ratio code: 0 to 0, 1 to 3, 2 to 4, 3 to 5.
                if (ratio >= 0) AppPreferences.getInstance().put(ctx, AppPreferences.KEY_ASPECT_RATIO, new int[]{0, 3, 4, 5}[ratio]);
                // Applied even when nothing matched, using the stored value.
                applyAspectRatio();
                break;
            case EqualizerLayout:
                int eq = indexOfString(itemText, R.string.option_eq_disable, R.string.option_eq_voice_emphasize, R.string.option_eq_live);
                if (eq >= 0) {
                    // Index 0, 1, 2 maps to preset -1, 18, 9; the engine equalizer is then rebuilt
                    // from the store.
                    AppPreferences.getInstance().put(ctx, StarPlayerCoreOptions.KEY_EQUALIZER_PRESET, new int[]{-1, 18, 9}[eq]);
                    mPlayer.setEqualizer(StarPlayerCoreOptions.getEqualizer(ctx));
                }
                break;
        }
    }

    /**
     * The stored decoder: -1 auto (hardware when it can), 0 software, 2 hardware only.
     */
    private void applyDecoder() {
        int decoder = StarPlayerOptions.getHardwareAccelerationValue();
        // E.g. -1 gives (true, false), 0 gives (false, false) and 2 gives (true, true).
        mMedia.setHWDecoderEnabled(decoder != 0, decoder == 2);
    }

    /**
     * The stored ratio: 0 the media's own, 3 the screen's (full), 4 16:9, 5 4:3.
     */
    private void applyAspectRatio() {
        int ratio = StarPlayerPreferences.getPrefAspectRatio(getContext());
        String aspect = null;
        // Full uses the display's pixel size as the ratio string, e.g. 1080:2340; any other code
        // passes null.
        if (ratio == 3) {
            aspect = getResources().getDisplayMetrics().widthPixels + ":" + getResources().getDisplayMetrics().heightPixels;
        } else if (ratio == 4) {
            aspect = "16:9";
        } else if (ratio == 5) {
            aspect = "4:3";
        }
        mPlayer.setAspectRatio(aspect);
    }

    /**
     * Position of the first resource string equal to text, or -1.
     */
    private int indexOfString(String text, int... stringIds) {
        for (int i = 0; i < stringIds.length; i++) {
            if (getResources().getString(stringIds[i]).equals(text)) return i;
        }
        return -1;
    }

    /**
     * Connectivity changed while streaming: offline pauses; mobile data without the user's
     * consent pauses, locks play and asks.
     */
    public void networkStatusReceiver(boolean mobileAllowed) {
        // Acts only for a stream, and only after setup.
        if (mMediaIntent == null || !mMediaIntent.mIsStreamingPlaying || mManager == null) return;
        mManager.updateNetworkState(StarPlayerViewConst.Playing_type.MEDIA_PLAYING_STREAMING);
        if (!NetworkUtil.hasConnection()) {
            mPlayer.pause();
        } else if (!NetworkUtil.isWifi() && !mobileAllowed && mPlayer.isPlaying()) {
            setPlayLock(true);
            mListener.showPopupAllowLTE();
        }
    }

    public void setIsNormalScreenFlag(boolean isNormalScreen) {
        mIsNormalScreen = isNormalScreen;
        if (mManager == null) return;
        mManager.setIsNormalScreenFlag(isNormalScreen);
        // An overlay on screen changes to the new mode's.
        if (mOverlayShown) mManager.showOverlay(!isNormalScreen, false);
    }

    public boolean isNormalScreen() {
        return mIsNormalScreen;
    }

    public void setSubtitleTextColor(int color) {
        mManager.setSubtitleTextColor(color);
    }

    /**
     * Before any media intent, these getters return 0 or an empty string.
     */
    public int getSavedIndex() {
        return mMediaIntent == null ? 0 : mMediaIntent.mIndex;
    }

    public String GetOriginUrl() {
        return mMediaIntent == null ? "" : mMediaIntent.mUrl;
    }

    public String getContentId() {
        return mMediaIntent == null ? "" : mMediaIntent.mContentId;
    }

    public long getCurrentPosition() {
        return mPlayer.getTime();
    }
}

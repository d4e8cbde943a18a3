/*
 * Declares the contract a concrete player view fulfils: a FrameLayout that stacks overlay views at
 * full size, is wired to its view manager, activity and listeners through setStarPlayer, and then
 * receives activity lifecycle calls, user playback actions and seek-bar touch events. Only the
 * constructor and addSubView have bodies. Every other method is left to the subclass, so what each
 * call does, and the order in which they must come, is set by the callers and the subclass.
 */
package kr.co.tellalio.starplayer.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.tellalio.starplayer.player.BaseBasicsViewManager;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener;
import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * The player view as its screen and its overlay manager see it: lifecycle, playback actions and
 * the overlay views it holds.
 */
public abstract class StarPlayerViewWrapper extends FrameLayout {

    /**
     * This type is used here only as the argument of actionPlayerSpeedRate; what each value does
     * is decided by the subclass.
     */
    public enum ActionType { UP, DOWN, NORMAL }

    public StarPlayerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds view as the wrapper's newest child, sized to fill it. A FrameLayout draws later
     * children above earlier ones, so each view added later covers the ones added before it.
     */
    public void addSubView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract void setStarPlayer(BaseBasicsViewManager viewManager, AppCompatActivity activity,
                                       IStarPlayerViewListener listener, IStarPlayerMediaGuardListener mediaGuardListener);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onBackPressed();

    public abstract void setPlayLock(boolean lock);

    public abstract void doPlayPause();

    public abstract void actionAddBookmark();

    public abstract void actionBack();

    public abstract void actionBookmarkList();

    public abstract void actionNetwork(boolean enableMobile);

    public abstract void actionPlayerContinue(boolean playContinue);

    public abstract void actionPlayerForward(int skipSec);

    public abstract void actionPlayerRewind(int skipSec);

    public abstract void actionPlayerLockScreen();

    public abstract void actionPlayerRepeat(RangeSeekBar.ShowType beforeType);

    public abstract void startRepeatTimerTask();

    public abstract void actionPlayerRepeatCancel();

    public abstract void actionPlayerScreenChange();

    public abstract void actionPlayerSpeedRate(ActionType actionType);

    public abstract void actionSubtitlePopup();

    public abstract void actionSwitchPopup();

    public abstract void actionVolumeDown();

    public abstract void actionVolumeUp();

    public abstract void showOverlayTimeout();

    public abstract void hideOverlay();

    public abstract void onStartTrackingTouch();

    public abstract void onEndTrackingTouch();

    /**
     * The position is a boxed Integer, so callers may pass null; how null is handled is up to the
     * subclass.
     */
    public abstract void onPositionChanged(Integer position);

    public abstract void onSelectedContent(OnBasicsViewListener.AttributeViewType type, String itemText);
}

/*
 * Builds the main playback controls overlay. The constructors inflate the overlay layout and bind
 * its title bar, playback buttons, seek bar, time labels, lock, bookmark, repeat, speed controls
 * and related views into public fields. The title bar, the control layout and the playback button
 * row all start hidden. The listener, show, hide, seek-range, lock and lifecycle methods have
 * empty bodies, so callers drive the overlay through the public fields or an override.
 */
package com.obbevio.starplayer.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbevio.starplayer.R;

import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class PlayerOverlayView extends FrameLayout {

    public FrameLayout timebar;
    public View mTimeProgress;
    public LinearLayout mPlaybackBtnLayout;
    public ImageView mRewind;
    public ImageView mForward;
    public ImageView mBack;
    public ImageView mNetworkStatus;
    public TextView mTime;
    public TextView mCurrentTime;
    public TextView mTitle;
    public ImageView mSwitchingPopup;
    public ImageView mSwitchingPopupDot;
    public RelativeLayout mPlayerControlLayout;
    public RelativeLayout mPlayerTitleLayout;
    public ImageView mPlayPause;

    public ImageView mLock;
    public ImageView mRepeat;
    public ImageView mBookmark;
    /**
     * Typed to Integer, so the range and thumb values are whole numbers.
     */
    public RangeSeekBar<Integer> mSeekbar;
    public ImageView mEtc;
    public ImageView mSwitchNormalFullScreen;
    public LinearLayout mPlayerSpeedrate2PopupLayout;
    public Button mSpeedNormal;
    public ImageView mSpeedUp;
    public ImageView mSpeedDown;

    public Context mContext;

    public PlayerOverlayView(Context context) {
        super(context);
        mContext = context;

        initViews();
    }

    public PlayerOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initViews();
    }

    public PlayerOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initViews();
    }

    private void initViews() {
        // Inflation must precede the lookups, which search the children it attaches to this view.
        inflate(mContext, R.layout.inflate_player_overlay, this);

        timebar = (FrameLayout) findViewById(R.id.timebar);
        mTimeProgress = findViewById(R.id.time_progress);
        mSwitchingPopupDot = (ImageView) findViewById(R.id.player_overlay_switch_popup_dot);
        mPlayerTitleLayout = (RelativeLayout) findViewById(R.id.player_overlay_title_layout);
        // These three containers start GONE, so the overlay first appears without its title and
        // controls until other code makes them visible.
        mPlayerTitleLayout.setVisibility(GONE);
        mPlayerControlLayout = (RelativeLayout) findViewById(R.id.player_overlay_playback_control_layout);
        mPlayerControlLayout.setVisibility(GONE);
        mPlaybackBtnLayout = (LinearLayout) findViewById(R.id.player_overlay_playback_layout);
        mPlaybackBtnLayout.setVisibility(GONE);
        mCurrentTime = (TextView) findViewById(R.id.player_current_time);
        mTime = (TextView) findViewById(R.id.player_duration_time);
        mPlayPause = (ImageView) findViewById(R.id.player_overlay_play);
        mRewind = (ImageView) findViewById(R.id.player_overlay_rewind);
        mForward = (ImageView) findViewById(R.id.player_overlay_forward);
        mSwitchNormalFullScreen = (ImageView) findViewById(R.id.player_overlay_normal_full_screen);
        mBack = (ImageView) findViewById(R.id.player_overlay_back);
        mNetworkStatus = (ImageView) findViewById(R.id.network_status);
        mTitle = (TextView) findViewById(R.id.title);
        mSwitchingPopup = (ImageView) findViewById(R.id.player_overlay_switch_popup);
        mLock = (ImageView)findViewById(R.id.player_overlay_lock);
        mBookmark = (ImageView) findViewById(R.id.player_overlay_bookmark);
        mRepeat = (ImageView) findViewById(R.id.player_repeat);
        // The cast is unchecked because generic type arguments are erased at runtime, so an
        // Integer-valued bar is assumed rather than checked.
        mSeekbar = (RangeSeekBar<Integer>) findViewById(R.id.player_overlay_seekbar);
        mEtc = (ImageView) findViewById(R.id.player_overlay_etc);
        mPlayerSpeedrate2PopupLayout= (LinearLayout) findViewById(R.id.player_speedrate2_popup_layout);
        mSpeedUp = (ImageView) findViewById(R.id.speed_up);
        mSpeedDown = (ImageView) findViewById(R.id.speed_down);
        mSpeedNormal = (Button) findViewById(R.id.speed_normal);
    }

    /**
     * The listener argument is not stored by this class.
     */
    public void setOnClickViewLister(OnClickViewLisetener listener){
    }

    /**
     * This and the following methods have no effect in this class unless overridden.
     */
    public void isOverLayoutHide(boolean result) {

    }

    public void showOverlay(boolean selectLock, boolean selectEtc){

    }

    public void showOverlayTimeoutForUnlock(boolean selectEtc){

    }

    public void hideOverlay(){

    }

    public void hideOverlayForLock() {

    }

    /**
     * Leaves mSeekbar's range untouched here, since the body is empty.
     */
    public void setSeekbarRange(int min, int max){

    }

    public void setTouchLock(boolean isLock){
    }

    public void setHideNormalFullSwitch(boolean isHide){

    }

    public void onPause(){

    }

    public void onResume(){

    }
}

/*
 * Drives the player's control overlay: it shows, hides and re-lays out the inherited title,
 * control, playback, speed, seekbar, time and screen-switch views for fullscreen, non-fullscreen
 * and screen-lock states. It forwards button clicks and seekbar tracking to a single
 * OnClickViewLisetener. onResume makes this class the click listener of the buttons and reapplies
 * the saved touch lock, and onPause detaches them, so the two are meant to be called in pairs. Two
 * flags carry state between calls: touchLocked decides whether seekbar events reach the listener,
 * and overlayHideEnabled decides whether hideOverlay does anything.
 */
package com.obbevio.starplayer.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obbevio.starplayer.R;

import support.lib.player.common.core.util.DeviceInfo;

import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class PlayerControlOverlay extends PlayerOverlayView implements View.OnClickListener {

    /**
     * When false, hideOverlay returns at once; hideOverlayForLock does not read this flag. It is
     * set through isOverLayoutHide.
     */
    private boolean                overlayHideEnabled = true;
    /**
     * Last value given to setTouchLock; it survives onPause so that onResume can reinstall or
     * withhold the seekbar listener.
     */
    private boolean                touchLocked        = false;
    /**
     * Receives every forwarded action and may be null, in which case clicks and seek events are
     * dropped; it is read at event time, so replacing it takes effect without registering the
     * views again.
     */
    private OnClickViewLisetener   clickListener;

    public PlayerControlOverlay(Context context) {
        super(context);

    }

    public PlayerControlOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PlayerControlOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickViewLister(OnClickViewLisetener listener) {
        clickListener = listener;
    }

    @Override
    public void setHideNormalFullSwitch(boolean hide) {
        // The rules edited below live on the time label's existing RelativeLayout params, so the
        // label's params must be of that type.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mTime.getLayoutParams();
        if (hide) {
            // addRule with anchor 0 clears LEFT_OF; otherwise the label would stay tied to the
            // switch, which is hidden below.
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // 15dp is converted to pixels by screen density, e.g. 30px at density 2.0.
            layoutParams.rightMargin = DeviceInfo.dpToPx(15);
            this.mSwitchNormalFullScreen.setVisibility(GONE);
        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, this.mSwitchNormalFullScreen.getId());
            // Anchor 0 removes ALIGN_PARENT_RIGHT so that LEFT_OF alone places the label next to
            // the switch.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.rightMargin = 0;
            this.mSwitchNormalFullScreen.setVisibility(VISIBLE);
        }
        // Setting the params back makes the view request a new layout with the changed rules.
        this.mTime.setLayoutParams(layoutParams);
    }

    //오버레이 보이기
    @Override
    public void showOverlay(boolean fullscreen, boolean playback_button) {

        // Fullscreen shows the title, rewind/forward and speed controls and enables the seekbar;
        // otherwise these are GONE and the seekbar is disabled.
        if (fullscreen) {

            this.mPlayerTitleLayout.setVisibility(VISIBLE);
            this.mRewind.setVisibility(VISIBLE);;
            this.mForward.setVisibility(VISIBLE);;
            this.mPlayerSpeedrate2PopupLayout.setVisibility(VISIBLE);
            this.mSeekbar.setEnabled(true);
            // Top padding of 5dp, e.g. Math.round(5 * 2.75) = 14px at density 2.75, against
            // Math.round(15 * 2.75) = 41px in the other branch.
            int padding = Math.round(5 * mContext.getResources().getDisplayMetrics().density);
            this.mSeekbar.setPadding(this.mSeekbar.getPaddingLeft(), padding, this.mSeekbar.getPaddingRight(), this.mSeekbar.getPaddingBottom());

        } else {

            this.mPlayerTitleLayout.setVisibility(GONE);
            this.mRewind.setVisibility(GONE);
            this.mForward.setVisibility(GONE);
            this.mPlayerSpeedrate2PopupLayout.setVisibility(GONE);
            this.mSeekbar.setEnabled(false);

            int padding = Math.round(15 * mContext.getResources().getDisplayMetrics().density);
            this.mSeekbar.setPadding(this.mSeekbar.getPaddingLeft(), padding, this.mSeekbar.getPaddingRight(), this.mSeekbar.getPaddingBottom());
        }

        // The control bar is made visible in both modes.
        this.mPlayerControlLayout.setVisibility(VISIBLE);

        // Passing true leaves the playback button layout in whatever visibility it already had;
        // this method does not hide it.
        if (!playback_button) {
            this.mPlaybackBtnLayout.setVisibility(VISIBLE);
        }
    }

    //오버레이 숨기기
    @Override
    public void hideOverlay() {
        // While isOverLayoutHide(false) is in effect this guard keeps the whole overlay on screen.
        if(!overlayHideEnabled) {
            return;
        }

        this.mPlayerTitleLayout.setVisibility(GONE);
        this.mPlayerControlLayout.setVisibility(GONE);
        this.mPlaybackBtnLayout.setVisibility(GONE);
        this.mPlayerSpeedrate2PopupLayout.setVisibility(GONE);
    }

    //화면 잠금시 오버레이 숨기기
    @Override
    public void hideOverlayForLock() {
        // padding
        int padding = Math.round(15 * getResources().getDisplayMetrics().density);
        // Unlike hideOverlay, this ignores overlayHideEnabled and never touches
        // mPlayerControlLayout, so the seekbar and time stay as they were while the seekbar is
        // disabled below; the 15dp padding matches the non-fullscreen case of showOverlay.
        this.mSeekbar.setPadding(this.mSeekbar.getPaddingLeft(), padding, this.mSeekbar.getPaddingRight(), this.mSeekbar.getPaddingBottom());

        this.mPlaybackBtnLayout.setVisibility(GONE);
        this.mPlayerSpeedrate2PopupLayout.setVisibility(GONE);

        // Seekbar
        this.mSeekbar.setEnabled(false);

        // Time
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mTime.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
        // A nonzero anchor turns ALIGN_PARENT_RIGHT on; LEFT_OF was cleared just above because the
        // switch is hidden at the end of this method.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        // rightMargin is in pixels, and this 30 is not scaled by density, unlike the 15dp in
        // setHideNormalFullSwitch.
        layoutParams.rightMargin = 30;
        this.mTime.setLayoutParams(layoutParams);

        // Title
        this.mPlayerTitleLayout.setVisibility(GONE);

        // Switch NormalFullScreen
        this.mSwitchNormalFullScreen.setVisibility(GONE);
    }

    //화면 잠금 타임아웃 시 오버레이 보이기
    @Override
    public void showOverlayTimeoutForUnlock(boolean hide_normal_full_switch) {
        // Reverses hideOverlayForLock: visibility, the enabled seekbar and the 5dp padding return
        // to the fullscreen look.
        this.mPlayerTitleLayout.setVisibility(VISIBLE);
        this.mPlayerControlLayout.setVisibility(VISIBLE);
        this.mPlaybackBtnLayout.setVisibility(VISIBLE);

        // Seekbar
        this.mSeekbar.setEnabled(true);
        // padding
        int padding = Math.round(5 * getResources().getDisplayMetrics().density);
        this.mSeekbar.setPadding(this.mSeekbar.getPaddingLeft(), padding, this.mSeekbar.getPaddingRight(), this.mSeekbar.getPaddingBottom());

        this.mPlayerSpeedrate2PopupLayout.setVisibility(VISIBLE);

        // When the switch stays hidden, the time label keeps the right-aligned rule and the 30px
        // margin that hideOverlayForLock set.
        if(!hide_normal_full_switch) {

            // Switch NormalFullScreen
            this.mSwitchNormalFullScreen.setVisibility(VISIBLE);

            // Time
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mTime.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, this.mSwitchNormalFullScreen.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.rightMargin = 0;
            this.mTime.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void isOverLayoutHide(boolean hide) {
        // Stores the argument as given: true lets hideOverlay hide views, and false turns it into
        // a no-op.
        overlayHideEnabled = hide;
    }

    @Override
    public void onResume() {
        // Bookmark and switching-popup also get click listeners below, but they are disabled
        // first, so they deliver no clicks until something enables them.
        mBookmark.setEnabled(false);
        mSwitchingPopup.setEnabled(false);

        // Each listener set here is cleared again in onPause, so a new button has to be added to
        // both methods.
        mRepeat.setOnClickListener(this);
        mEtc.setOnClickListener(this);
        mSpeedUp.setOnClickListener(this);
        mSpeedDown.setOnClickListener(this);
        mSpeedNormal.setOnClickListener(this);

        // Switch NormalFullScreen
        mSwitchNormalFullScreen.setOnClickListener(this);

        // Lock
        mLock.setOnClickListener(this);

        // PlayPause
        mPlayPause.setOnClickListener(this);

        // Rewind,Forward
        mRewind.setOnClickListener(this);
        mForward.setOnClickListener(this);
        // SwitchingPopup
        mSwitchingPopup.setOnClickListener(this);

        // Back
        mBack.setOnClickListener(this);

        // Bookmark
        mBookmark.setOnClickListener(this);


        // Set TouchLock
        setTouchLock(touchLocked);
    }

    @Override
    public void onPause() {
        // Clears the same thirteen click listeners that onResume set, so between pause and resume
        // no button calls back into this overlay.
        mPlayPause.setOnClickListener(null);
        mRewind.setOnClickListener(null);
        mForward.setOnClickListener(null);
        mSwitchingPopup.setOnClickListener(null);
        mBack.setOnClickListener(null);
        mSwitchNormalFullScreen.setOnClickListener(null);
        mLock.setOnClickListener(null);
        mBookmark.setOnClickListener(null);
        mRepeat.setOnClickListener(null);
        mEtc.setOnClickListener(null);
        mSpeedUp.setOnClickListener(null);
        mSpeedDown.setOnClickListener(null);
        mSpeedNormal.setOnClickListener(null);

        // Seekbar: the lock state stays for onResume to reapply
        this.mSeekbar.setOnRangeSeekBarChangeListener(null);
    }

    @Override
    public void setSeekbarRange(int min, int max) {
        // The bounds are handed to the RangeSeekBar unchanged.
        this.mSeekbar.setRangeValues(min, max);;
    }

    @Override
    public void setTouchLock(boolean lock) {
        // Stored first, so that a later onResume reapplies the same state.
        touchLocked = lock;

        if(!lock) {
            // Unlocked: a new listener forwards tracking start, tracking end and position changes
            // to clickListener; lock is captured here as false.
            this.mSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onEndTrackingTouch(RangeSeekBar<Integer> bar) {
                    if(!lock) {
                        if(clickListener != null) {
                            clickListener.onEndTrackingTouch();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar<Integer> bar) {
                    if(!lock) {
                        if(clickListener != null) {
                            clickListener.onStartTrackingTouch();
                        }
                    }
                }

                @Override
                public void onPositionChanged(RangeSeekBar<Integer> bar, Integer position) {
                    if(!lock) {
                        if(clickListener != null) {
                            clickListener.onPositionChanged(position);
                        }
                    }
                }

                // Changes to the repeat range are not forwarded.
                @Override
                public void onRepeatChanged(RangeSeekBar<Integer> bar, Integer start, Integer end) {
                }
            });
        } else {

            // Locked: with the listener removed, seek gestures reach no callback at all.
            this.mSeekbar.setOnRangeSeekBarChangeListener(null);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's resource id; an id that matches no branch, or a null
        // clickListener, does nothing.
        if(v.getId() == R.id.player_repeat) {
            if(clickListener != null) {
                clickListener.actionPlayerRepeat();
            }
        } else if(v.getId() == R.id.player_overlay_etc) {
            if(clickListener != null) {
                clickListener.actionPlayerEtc();
            }
        } else if(v.getId() == R.id.speed_up) {
            if(clickListener != null) {
                // The three speed buttons share one callback and are told apart by ActionType.
                clickListener.actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType.UP);
            }
        } else if(v.getId() == R.id.speed_down) {
            if(clickListener != null) {
                clickListener.actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType.DOWN);
            }
        } else if(v.getId() == R.id.speed_normal) {
            if(clickListener != null) {
                clickListener.actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType.NORMAL);
            }
        } else if(v.getId() == R.id.player_overlay_normal_full_screen) {
            if(clickListener != null) {
                clickListener.actionPlayerScreenChange();
            }

        } else if(v.getId() == R.id.player_overlay_lock) {
            if(clickListener != null) {
                // PlayerUnlockView sends this same callback from its unlock button.
                clickListener.actionPlayerLockScreen();
            }

        } else if(v.getId() == R.id.player_overlay_play) {
            if(clickListener != null) {
                clickListener.doPlayPause();
            }
        } else if(v.getId() == R.id.player_overlay_rewind) {
            if(clickListener != null) {
                clickListener.actionPlayerRewind();
            }
        } else if(v.getId() == R.id.player_overlay_forward) {
            if(clickListener != null) {
                clickListener.actionPlayerForward();
            }
        } else if(v.getId() == R.id.player_overlay_switch_popup) {
            if(clickListener != null) {
                clickListener.actionSwitchPopup();
            }
        } else if(v.getId() == R.id.player_overlay_back) {
            if(clickListener != null) {
                clickListener.actionBack();
            }
        } else if(v.getId() == R.id.player_overlay_bookmark) {
            if(clickListener != null) {
                clickListener.actionBookmarkList();
            }
        }
    }
}

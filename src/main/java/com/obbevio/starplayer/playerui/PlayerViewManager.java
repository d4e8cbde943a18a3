/*
 * Builds the player's overlay sub-views, registers itself as the click listener on five of them
 * and adds all seven to the wrapper. User actions coming back from those views are mostly
 * forwarded to mView, held by the base class, sometimes with a value read from a widget or from
 * preferences. Calls in the other direction come from the player and turn playback state into
 * visibility, images, text and layout changes on the sub-views. The views share one visibility
 * rule: the bookmark layout and the subtitle text are kept mutually exclusive. The bookmark icon
 * is refreshed from the adapter's item count 100 ms after onResume or postNotifyDataChanged.
 */
package com.obbevio.starplayer.playerui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbevio.starplayer.R;
import com.obbevio.starplayer.player.overlay.PlayerAttributeViewBase;
import com.obbevio.starplayer.player.overlay.PlayerOverlayView;
import com.obbevio.starplayer.player.overlay.PlayerAttributeView;
import com.obbevio.starplayer.player.overlay.BookmarkView;
import com.obbevio.starplayer.player.overlay.PlayerControlOverlay;
import com.obbevio.starplayer.player.overlay.PlayerSideBarView;
import com.obbevio.starplayer.player.overlay.PlayerSubtitleView;
import com.obbevio.starplayer.player.overlay.PlayerUnlockView;
import com.obbevio.starplayer.player.overlay.PlayerInfoView;

import support.lib.player.common.core.util.DeviceInfo;
import support.app.lib.base.common.util.TimeUtil;
import support.lib.player.common.core.util.NetworkUtil;

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeHandler;
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeTask;
import kr.co.tellalio.starplayer.player.BaseBasicsViewManager;
import kr.co.tellalio.starplayer.player.MediaGuardCheck;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewConst;
import kr.co.tellalio.starplayer.util.AppUtils;
import kr.co.tellalio.starplayer.util.UiTools;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Overlay manager that owns the sub-views and translates between them and the player view reached
 * through mView.
 */
public class PlayerViewManager extends BaseBasicsViewManager {

    /**
     * Public so callers can reach individual widgets directly; every field is assigned once in the
     * constructor and never reassigned here.
     */
    public BookmarkView mStarPlayerViewBookmark;
    public PlayerOverlayView mStarPlayerViewOverlay;
    public PlayerSubtitleView mStarPlayerViewSubTitle;
    /**
     * Declared as the base type but built as PlayerAttributeView; the widget fields used below
     * (m3gLte, mPlaybackContinue, the layouts) are read through this base-typed reference.
     */
    public PlayerAttributeViewBase mStarPlayerAttributeView;
    public PlayerUnlockView mStarPlayerViewUnlock;
    public PlayerSideBarView mStarPlayerViewSidebar;
    public PlayerInfoView mStarPlayerViewInfo;

    public PlayerViewManager(Context ctx, StarPlayerViewWrapper wrapper) {
        super(ctx, wrapper);

        mStarPlayerAttributeView = new PlayerAttributeView(ctx);
        mStarPlayerViewOverlay = new PlayerControlOverlay(ctx);
        mStarPlayerViewBookmark = new BookmarkView(ctx);
        mStarPlayerViewSidebar = new PlayerSideBarView(ctx);
        mStarPlayerViewUnlock = new PlayerUnlockView(ctx);
        mStarPlayerViewInfo = new PlayerInfoView(ctx);
        mStarPlayerViewSubTitle = new PlayerSubtitleView(ctx);

        // Only five views get this manager as click listener; the info and subtitle views are
        // display-only here and have no listener set.
        mStarPlayerAttributeView.setOnClickViewLister(this);
        mStarPlayerViewOverlay.setOnClickViewLister(this);
        mStarPlayerViewBookmark.setOnClickViewLister(this);
        mStarPlayerViewSidebar.setOnClickViewLister(this);
        mStarPlayerViewUnlock.setOnClickViewLister(this);

        // All seven views are added to the wrapper, including the two that have no listener.
        wrapper.addSubView(mStarPlayerAttributeView);
        wrapper.addSubView(mStarPlayerViewOverlay);
        wrapper.addSubView(mStarPlayerViewBookmark);
        wrapper.addSubView(mStarPlayerViewSidebar);
        wrapper.addSubView(mStarPlayerViewUnlock);
        wrapper.addSubView(mStarPlayerViewInfo);
        wrapper.addSubView(mStarPlayerViewSubTitle);

    }

    @Override
    public void actionAddBookmark() {
        mView.actionAddBookmark();
    }

    @Override
    public void actionBack() {
        mView.actionBack();
    }

    @Override
    public void actionBookmarkList() {
        mView.actionBookmarkList();
    }

    @Override
    public void actionNetwork() {
        // Passes the checkbox state as it is at the moment of the click, so the player gets the
        // new toggled value.
        mView.actionNetwork(mStarPlayerAttributeView.m3gLte.isChecked());
    }

    @Override
    public void actionPlayerContinue() {
        // Same pattern as actionNetwork: the current checked state of the continue-playback box is
        // forwarded.
        mView.actionPlayerContinue(mStarPlayerAttributeView.mPlaybackContinue.isChecked());
    }

    @Override
    public void actionPlayerEtc() {
        // Toggles the etc panel; any visibility other than GONE (VISIBLE or INVISIBLE) counts as
        // open and is collapsed.
        if (mStarPlayerAttributeView.mPlayerAttributeLayout.getVisibility() != View.GONE) {
            // Closing runs the same three collapse steps as showOverlayTimeout below, plus
            // restoring the playback buttons that the opening branch hid.
            mView.showOverlayTimeout();
            mStarPlayerAttributeView.mPlayerTitleLayoutForEtc.setVisibility(View.GONE);
            mStarPlayerAttributeView.hideExpanderLayout(null);
            mStarPlayerAttributeView.mPlayerAttributeLayout.setVisibility(View.GONE);
            mStarPlayerViewOverlay.mPlaybackBtnLayout.setVisibility(View.VISIBLE);
        } else {
            // Opening hides the regular overlay, swaps the playback buttons for the attribute
            // panel, and calls initEtcPreferenceUI only after the panel is visible.
            mView.hideOverlay();
            mStarPlayerAttributeView.mPlayerTitleLayoutForEtc.setVisibility(View.VISIBLE);
            mStarPlayerAttributeView.mPlayerAttributeLayout.setVisibility(View.VISIBLE);
            mStarPlayerViewOverlay.mPlaybackBtnLayout.setVisibility(View.GONE);
            mStarPlayerAttributeView.initEtcPreferenceUI();
        }
    }

    @Override
    public void actionPlayerForward() {
        // The stored preference is mapped through getSkipTime; forward passes the result as is,
        // while rewind negates it, so a result of 10 becomes +10 here and -10 in
        // actionPlayerRewind.
        int skipTime = AppUtils.PlayerSettings.getSkipTime(StarPlayerPreferences.getPrefSkipTime(mContext));
        mView.actionPlayerForward(skipTime);
    }

    @Override
    public void actionPlayerLockScreen() {
        mView.actionPlayerLockScreen();
    }

    @Override
    public void actionPlayerRepeat() {
        // Captured before toggleRepeatMode flips it, so mView receives the pre-toggle type: NORMAL
        // when repeat is being switched on, RANGE when it is being switched off.
        RangeSeekBar.ShowType beforeRepeat = getRangeSeekbar().getShowType();
        mView.actionPlayerRepeat(beforeRepeat);
        toggleRepeatMode();
    }

    /**
     * Toggle repeat mode.
     */
    private void toggleRepeatMode() {
        // 반복 모드 전환
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mStarPlayerViewOverlay.mPlayerControlLayout.getLayoutParams();
        RelativeLayout.LayoutParams lpSeek = (RelativeLayout.LayoutParams) mStarPlayerViewOverlay.mSeekbar.getLayoutParams();
        // NORMAL means repeat is off. Switching on sets the selected icon, makes the control bar
        // 65 dp tall and puts the seekbar in RANGE mode before starting the repeat timer;
        // switching off reverses each step with 48 dp and cancels repeat.
        if (mStarPlayerViewOverlay.mSeekbar.getShowType() == RangeSeekBar.ShowType.NORMAL) {
            mStarPlayerViewOverlay.mRepeat.setImageResource(R.drawable.ic_repeat_selected);
            lp.height = DeviceInfo.dpToPx(65);

            mStarPlayerViewOverlay.mSeekbar.setShowType(RangeSeekBar.ShowType.RANGE);

            mView.startRepeatTimerTask();
        } else {

            mStarPlayerViewOverlay.mRepeat.setImageResource(R.drawable.ic_repeat);
            lp.height = DeviceInfo.dpToPx(48);
            mStarPlayerViewOverlay.mSeekbar.setShowType(RangeSeekBar.ShowType.NORMAL);


            mView.actionPlayerRepeatCancel();

        }
        // Setting the params back is what applies the changed height; only editing lp.height would
        // not re-layout the control bar.
        mStarPlayerViewOverlay.mPlayerControlLayout.setLayoutParams(lp);
        mStarPlayerViewOverlay.mSeekbar.setLayoutParams(lpSeek);

    }

    @Override
    public void actionPlayerRewind() {
        int skipTime = AppUtils.PlayerSettings.getSkipTime(StarPlayerPreferences.getPrefSkipTime(mContext));
        mView.actionPlayerRewind(-skipTime);
    }

    @Override
    public void actionPlayerScreenChange() {
        mView.actionPlayerScreenChange();
    }

    @Override
    public void actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType actionType) {
        mView.actionPlayerSpeedRate(actionType);
    }


    @Override
    public void actionSubtitlePopup() {
        mView.actionSubtitlePopup();
    }

    @Override
    public void actionSwitchPopup() {
        mView.actionSwitchPopup();
    }


    @Override
    public void bookmarkVisible(int bookmarkVisible) {
        // The raw View visibility constant is applied as is. The subtitle is shown again only for
        // exactly GONE, so INVISIBLE or VISIBLE both keep the subtitle hidden.
        mStarPlayerViewBookmark.mBookmarkLayout.setVisibility(bookmarkVisible);
        //Bookmark 레이어 표시되면 sub title을 잠시 hide 한다.
        if (bookmarkVisible == View.GONE) {
            mStarPlayerViewSubTitle.mSubtitleTextView.setVisibility(View.VISIBLE);
        } else {
            mStarPlayerViewSubTitle.mSubtitleTextView.setVisibility(View.GONE);
        }

    }


    @Override
    public void addBookmark() {
        //add bookmark 디폴트 값 비활성화
        mStarPlayerViewBookmark.mBookmarkAdd.setEnabled(false);
    }

    public void bookmarkImageResource(int resId) {
        // Used by the delayed bookmark refresh tasks to switch between the hit and full icons.
        mStarPlayerViewOverlay.mBookmark.setImageResource(resId);
    }

    @Override
    public void doPlayPause() {
        mView.doPlayPause();
    }

    @Override
    public void doPlayPauseFocus() {
        mStarPlayerViewOverlay.mPlayPause.requestFocus();
    }

    @Override
    public void fadeOutInfo() {
        // Each of the three views is null-checked and faded only if currently VISIBLE. It is then
        // set INVISIBLE rather than GONE, so calling this repeatedly does not restart the
        // animation on views that are already hidden.
        if (mStarPlayerViewInfo.mOverlayInfo != null
                && mStarPlayerViewInfo.mOverlayInfo.getVisibility() == View.VISIBLE) {
            mStarPlayerViewInfo.mOverlayInfo.startAnimation(
                    AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
            UiTools.setViewVisibility(mStarPlayerViewInfo.mOverlayInfo, View.INVISIBLE);
        }
        if (mStarPlayerViewSidebar.mBrightnessBar != null
                && mStarPlayerViewSidebar.mBrightnessBar.getVisibility() == View.VISIBLE) {
            mStarPlayerViewSidebar.mBrightnessBar.startAnimation(
                    AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
            UiTools.setViewVisibility(mStarPlayerViewSidebar.mBrightnessBar, View.INVISIBLE);
        }
        if (mStarPlayerViewSidebar.mVolumeBar != null
                && mStarPlayerViewSidebar.mVolumeBar.getVisibility() == View.VISIBLE) {
            mStarPlayerViewSidebar.mVolumeBar.startAnimation(
                    AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
            UiTools.setViewVisibility(mStarPlayerViewSidebar.mVolumeBar, View.INVISIBLE);
        }
    }

    @Override
    public View getLockView() {
        return mStarPlayerViewOverlay.mLock;
    }

    @Override
    public RangeSeekBar<Integer> getRangeSeekbar() {
        return mStarPlayerViewOverlay.mSeekbar;
    }

    @Override
    public void setSubtitleTextColor(int fontColor) {
        mStarPlayerViewSubTitle.mSubtitleTextView.setTextColor(fontColor);
    }

    @Override
    public int getSubtitleTextColor() {
        return mStarPlayerViewSubTitle.mSubtitleTextView.getTextColor();
    }

    @Override
    public void hideOverlay() {
        // Delegates to both overlay views, then forces the bookmark layout GONE and the subtitle
        // VISIBLE, which is the same pairing bookmarkVisible(View.GONE) produces.
        mStarPlayerAttributeView.hideOverlay();
        mStarPlayerViewOverlay.hideOverlay();
        //Sub bookmark 도 hide 한다
        mStarPlayerViewBookmark.mBookmarkLayout.setVisibility(View.GONE);
        //Bookmark 레이어 표시되면 sub title을 잠시 hide 한다.
        mStarPlayerViewSubTitle.mSubtitleTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOverlayForLock() {
        // Lock variant of hideOverlay; the bookmark and subtitle handling is identical.
        mStarPlayerAttributeView.hideOverlayForLock();
        mStarPlayerViewOverlay.hideOverlayForLock();
        //Sub bookmark 도 hide 한다
        mStarPlayerViewBookmark.mBookmarkLayout.setVisibility(View.GONE);
        //Bookmark 레이어 표시되면 sub title을 잠시 hide 한다.
        mStarPlayerViewSubTitle.mSubtitleTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public int isBookmarkVisible() {
        // Despite the name, this returns a View visibility constant (VISIBLE, INVISIBLE or GONE),
        // not a boolean.
        return mStarPlayerViewBookmark.mBookmarkLayout.getVisibility();
    }

    @Override
    public void isOverLayoutHide(boolean isHide) {
        mStarPlayerViewOverlay.isOverLayoutHide(isHide);
    }

    @Override
    public void lockScreen() {
        // Does the same two visibility steps as showScreenTouchUnLockView;
        // timerScreenTouchUnLockViewHide is the inverse.
        mStarPlayerViewOverlay.mPlayerControlLayout.setVisibility(View.VISIBLE);
        mStarPlayerViewUnlock.mPlayerTitleLayoutForUnlock.setVisibility(View.VISIBLE);
    }

    @Override
    public void mediaPlaying() {
        // Enables bookmark, switching popup and repeat once media plays; nothing in this class
        // disables them again.
        mStarPlayerViewOverlay.mBookmark.setEnabled(true);
        mStarPlayerViewOverlay.mSwitchingPopup.setEnabled(true);
        mStarPlayerViewOverlay.mRepeat.setEnabled(true);
    }

    @Override
    public void onEndTrackingTouch() {
        mView.onEndTrackingTouch();
    }

    @Override
    public void onPause() {
        // Pause is forwarded to four sub-views; the sidebar, info and subtitle views get no pause
        // call here, while onResume also reaches the sidebar.
        mStarPlayerAttributeView.onPause();
        mStarPlayerViewOverlay.onPause();
        mStarPlayerViewBookmark.onPause();
        mStarPlayerViewUnlock.onPause();
    }

    @Override
    public void onPositionChanged(Integer positionValue) {
        mView.onPositionChanged(positionValue);
    }

    @Override
    public void onResume() {
        mStarPlayerAttributeView.onResume();
        mStarPlayerViewOverlay.onResume();
        mStarPlayerViewBookmark.onResume();
        mStarPlayerViewSidebar.onResume();
        mStarPlayerViewUnlock.onResume();
        //update
        new Handler().postDelayed(() -> {
            if (mStarPlayerViewBookmark.mBookmarkAdapter.getItemCount() > 0) {
                bookmarkImageResource(R.drawable.ic_bookmark_hit);
            } else {
                bookmarkImageResource(R.drawable.ic_bookmark_full);
            }
        }, 100);
    }

    @Override
    public void onSelectedContent(OnBasicsViewListener.AttributeViewType attributeViewType, String itemId) {
        mView.onSelectedContent(attributeViewType, itemId);
    }

    @Override
    public void onStartTrackingTouch() {
        mView.onStartTrackingTouch();
    }

    @Override
    public void bookmarkListView(boolean listShow) {
    }

    @Override
    public void postNotifyDataChanged() {
        // Posts to the main looper so the adapter and icon are touched on the UI thread whatever
        // thread calls this.
        SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper());
        safeHandler.postDelayedSafe(PlayerViewManager.class, new SafeTask() {
            @Override
            public void Run() {
                // The bookmark view is notified first so the item count read next reflects the
                // refreshed list; the icon rule matches onResume.
                mStarPlayerViewBookmark.postNotifyDataChanged();
                if (mStarPlayerViewBookmark.mBookmarkAdapter.getItemCount() > 0) {
                    bookmarkImageResource(R.drawable.ic_bookmark_hit);
                } else {
                    bookmarkImageResource(R.drawable.ic_bookmark_full);
                }
            }
        }, 100L);
    }

    @Override
    public void repositionSubtitleView() {
        // isShown requires this view and all of its ancestors to be visible. When the controls are
        // on screen, the subtitle gets 44 + 40 = 84 dp of bottom padding, converted through
        // dpToPx, so the subtitle sits above them; otherwise the padding drops to zero.
        if (mStarPlayerViewOverlay.mPlayerControlLayout.isShown()) {
            int startArrowHeight = DeviceInfo.dpToPx(44);
            int bottomLayoutHeight = DeviceInfo.dpToPx(40);
            int bottomPadding = startArrowHeight + bottomLayoutHeight;
            mStarPlayerViewSubTitle.mSubtitleTextView.setPadding(0, 0, 0, bottomPadding);
        } else {
            mStarPlayerViewSubTitle.mSubtitleTextView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setInit(MediaGuardCheck mediaGuardCheck, BookmarkManager bookmarkManager) {
        // Passes the guard's switch-hide flag to the overlay and hands the bookmark manager to the
        // bookmark view; the guard must not be null.
        mStarPlayerViewOverlay.setHideNormalFullSwitch(mediaGuardCheck.isHideNormalFullSwitch());
        mStarPlayerViewBookmark.setBookmarkManager(bookmarkManager);
    }

    @Override
    public void setIsNormalScreenFlag(boolean isNormalScreenFlag) {
        // Only the switch button image is updated; no flag is stored in this class.
        updateSwitchNormalFullBtnImage(isNormalScreenFlag);
    }

    @Override
    public void setMediaTitle(String title) {
        mStarPlayerViewOverlay.mTitle.setText(title);
    }

    @Override
    public void setSeekbarRange(int minValue, int maxValue) {
        mStarPlayerViewOverlay.setSeekbarRange(minValue, maxValue);
    }

    @Override
    public void setSelectedPositionValue(int val) {
        mStarPlayerViewOverlay.mSeekbar.setSelectedPositionValue(val);
    }

    @Override
    public void setTouchLock(boolean isLocked) {
        mStarPlayerViewOverlay.setTouchLock(isLocked);
    }

    @Override
    public void showInfo(String percent, OnBasicsViewListener.ShowInfoImage showInfoImage) {
        // Both sidebar bars are hidden so only the info box shows. The symbol is cleared with
        // resource 0 before the switch, so an enum value other than BRIGHT or VOLUME leaves no
        // stale icon. The percent string is displayed unchanged.
        mStarPlayerViewSidebar.mBrightnessBar.setVisibility(View.GONE);
        mStarPlayerViewSidebar.mVolumeBar.setVisibility(View.GONE);
        mStarPlayerViewInfo.mOverlayInfo.setVisibility(View.VISIBLE);
        mStarPlayerViewInfo.mSymbol.setImageResource(0);
        mStarPlayerViewInfo.mInfo.setVisibility(View.VISIBLE);
        mStarPlayerViewInfo.mInfo.setText(percent);
        switch (showInfoImage) {
            case BRIGHT:
                mStarPlayerViewInfo.mSymbol.setImageResource(R.drawable.ic_bright);
                break;
            case VOLUME:
                mStarPlayerViewInfo.mSymbol.setImageResource(R.drawable.ic_volume);
                break;
        }
    }

    @Override
    public void showInfoWithBrightnessBar(int percent) {

        // The progress child's weight is set straight from percent, so its share of the bar
        // depends on its siblings' weights in the LinearLayout; for example, percent 30 gives
        // weight 30. setLayoutParams applies the new weight.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mStarPlayerViewSidebar.mBrightnessBarProgress.getLayoutParams();
        linearLayoutParams.weight = percent;
        mStarPlayerViewSidebar.mBrightnessBarProgress.setLayoutParams(linearLayoutParams);
        mStarPlayerViewSidebar.mBrightnessBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInfoWithVolumeBar(int percent) {
        // Same weight technique as the brightness bar, applied to the volume bar.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mStarPlayerViewSidebar.mVolumeBarProgress.getLayoutParams();
        linearLayoutParams.weight = percent;
        mStarPlayerViewSidebar.mVolumeBarProgress.setLayoutParams(linearLayoutParams);
        mStarPlayerViewSidebar.mVolumeBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInfoWithTimeBar(boolean isForward, float screenWidth) {
    }

    @Override
    public void showOverlay(boolean isStartArrowShow, boolean isAutoHide) {
        // Both flags are passed straight through to the control overlay.
        mStarPlayerViewOverlay.showOverlay(isStartArrowShow, isAutoHide);

    }

    @Override
    public void showOverlayTimeout() {
        // Collapses the etc panel with the same steps as the closing branch of actionPlayerEtc,
        // but leaves the playback button layout as it is.
        mStarPlayerAttributeView.mPlayerTitleLayoutForEtc.setVisibility(View.GONE);
        mStarPlayerAttributeView.hideExpanderLayout(null);
        mStarPlayerAttributeView.mPlayerAttributeLayout.setVisibility(View.GONE);
    }


    @Override
    public void showOverlayTimeoutForUnlock(MediaGuardCheck mediaGuardCheck) {
        // The same guard flag used in setInit decides whether the normal/full switch stays hidden
        // after unlock.
        mStarPlayerViewOverlay.showOverlayTimeoutForUnlock(mediaGuardCheck.isHideNormalFullSwitch());
        mStarPlayerAttributeView.showOverlayTimeoutForUnlock();
    }

    @Override
    public void showScreenTouchUnLockView() {
        mStarPlayerViewOverlay.mPlayerControlLayout.setVisibility(View.VISIBLE);
        mStarPlayerViewUnlock.mPlayerTitleLayoutForUnlock.setVisibility(View.VISIBLE);
    }


    @Override
    public void showSubtitle(CharSequence subtitleChar) {
        // A null subtitle is turned into an empty string, so the previous line is cleared rather
        // than left on screen.
        if (subtitleChar != null) {
            mStarPlayerViewSubTitle.mSubtitleTextView.setDisplayText(subtitleChar.toString());
        } else {
            mStarPlayerViewSubTitle.mSubtitleTextView.setDisplayText("");
        }
    }

    @Override
    public void speedRateTimer(String norSpeedRate) {
        // Prefixes the rate text, so "1.5" is displayed as "x1.5".
        mStarPlayerViewOverlay.mSpeedNormal.setText("x" + norSpeedRate);
    }

    @Override
    public void startLoading() {
        // While loading, the playback buttons are hidden regardless of overlay state.
        mStarPlayerViewOverlay.mPlaybackBtnLayout.setVisibility(View.GONE);
    }

    @Override
    public void stopLoading() {
        // Buttons come back only if the overlay title is currently shown, so finishing a load
        // while the overlay is hidden does not pop the buttons up alone.
        if (mStarPlayerViewOverlay.mPlayerTitleLayout.isShown()) {
            mStarPlayerViewOverlay.mPlaybackBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void timerScreenTouchUnLockViewHide() {
        mStarPlayerViewOverlay.mPlayerControlLayout.setVisibility(View.GONE);
        mStarPlayerViewUnlock.mPlayerTitleLayoutForUnlock.setVisibility(View.GONE);
    }

    @Override
    public void unlockScreen() {
        mStarPlayerViewUnlock.mPlayerTitleLayoutForUnlock.setVisibility(View.GONE);
    }

    @Override
    public void updateNetworkState(StarPlayerViewConst.Playing_type playingType) {
        // Local playback hides the network icon and anchors the title to the back button. Other
        // playback types show a wifi or LTE icon based on NetworkUtil.isWifi and anchor the title
        // to the right of that icon.
        if (playingType == StarPlayerViewConst.Playing_type.MEDIA_PLAYING_LOCAL) {
            mStarPlayerViewOverlay.mNetworkStatus.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStarPlayerViewOverlay.mTitle.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.player_overlay_back);
        } else {
            if (NetworkUtil.isWifi()) {
                mStarPlayerViewOverlay.mNetworkStatus.setImageResource(R.drawable.ic_wifi_img);
            } else {
                mStarPlayerViewOverlay.mNetworkStatus.setImageResource(R.drawable.ic_lte_img);
            }
            mStarPlayerViewOverlay.mNetworkStatus.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStarPlayerViewOverlay.mTitle.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.network_status);
        }
    }

    @Override
    public void updateOverlayPausePlay(boolean isPaused) {
        // isPaused true selects ic_pause_full and false selects ic_play_full.
        mStarPlayerViewOverlay.mPlayPause.setImageResource(isPaused ? R.drawable.ic_pause_full : R.drawable.ic_play_full);
    }


    @Override
    public void updatePausable(boolean isPausable) {
        mStarPlayerViewOverlay.mPlayPause.setEnabled(isPausable);
        // A non-pausable stream disables the button and also forces the play image, whatever
        // updateOverlayPausePlay last set.
        if (!isPausable) mStarPlayerViewOverlay.mPlayPause.setImageResource(R.drawable.ic_play_full);
    }

    @Override
    public void updateSwitchNormalFullBtnImage(boolean isNormalScreenFlag) {
        // True (normal screen) shows the fullscreen icon and false shows the normal-screen icon,
        // so the button shows the mode it will switch to.
        if (isNormalScreenFlag) {
            mStarPlayerViewOverlay.mSwitchNormalFullScreen.setImageResource(R.drawable.ic_fullscreen);
        } else {
            mStarPlayerViewOverlay.mSwitchNormalFullScreen.setImageResource(R.drawable.ic_normalscreen);

        }
    }

    @Override
    public void updateTimeText(long currentTime, int totalDuration) {
        // Total and current times go into separate views, the total prefixed with " / ". A
        // negative current time is clamped to 0, so -250 is shown as millisToString(0).
        String totalTime = " / " + TimeUtil.millisToString(totalDuration);
        mStarPlayerViewOverlay.mTime.setText(totalTime);

        String playTime = TimeUtil.millisToString(currentTime < 0 ? 0 : currentTime);
        mStarPlayerViewOverlay.mCurrentTime.setText(playTime);
    }

}

/*
 * Groups the calls the player makes on its overlay views. These cover showing and hiding the
 * overlay with timeouts, locking and unlocking touch, info bars for brightness, volume and
 * seeking, subtitle text, colour and position, the seek bar range and selected value, time text,
 * loading indicators, bookmark list and button state, and pause and resume. setInit must hand in
 * the guard check and the bookmark list before the bookmark calls have data to show. The two
 * nested enums pick an attribute row and the icon beside an info text.
 */
package kr.co.tellalio.starplayer.player.listener;

import android.view.View;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import kr.co.tellalio.starplayer.player.MediaGuardCheck;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.view.StarPlayerViewConst;

/**
 * View-state calls of the player to its overlay views.
 */
public interface OnBasicsViewListener {

    /**
     * The option rows of the attribute panel.
     */
    enum AttributeViewType {
        /**
         * Passed back as the first argument of OnClickViewLisetener.onSelectedContent, together
         * with the id of the chosen item.
         */
        HardwareLayout, EqualizerLayout, AspectRatioLayout, SkipTimeLayout
    }

    /**
     * The icon shown beside an info text.
     */
    enum ShowInfoImage {
        BRIGHT, VOLUME
    }

    void addBookmark();

    void bookmarkListView(boolean listShow);

    void bookmarkVisible(int bookmarkVisible);

    void doPlayPauseFocus();

    void fadeOutInfo();

    View getLockView();

    /**
     * The bar holds Integer values, which matches the int bounds taken by setSeekbarRange.
     */
    RangeSeekBar<Integer> getRangeSeekbar();

    int getSubtitleTextColor();

    void hideOverlay();

    void hideOverlayForLock();

    /**
     * Returns the same int form that bookmarkVisible takes.
     */
    int isBookmarkVisible();

    void isOverLayoutHide(boolean isHide);

    void lockScreen();

    void mediaPlaying();

    void onPause();

    void onResume();

    void postNotifyDataChanged();

    void repositionSubtitleView();

    /**
     * Receives the BookmarkManager whose package-level adapter field is how a bookmark list hears
     * of each add or delete.
     */
    void setInit(MediaGuardCheck mediaGuardCheck, BookmarkManager bookmarkManager);

    void setIsNormalScreenFlag(boolean isNormalScreenFlag);

    void setMediaTitle(String title);

    void setSeekbarRange(int minValue, int maxValue);

    void setSelectedPositionValue(int val);

    void setSubtitleTextColor(int fontColor);

    void setTouchLock(boolean isLocked);

    /**
     * showInfo takes the percent as ready text, while the brightness and volume forms take an int.
     */
    void showInfo(String percent, ShowInfoImage showInfoImage);

    void showInfoWithBrightnessBar(int percent);

    void showInfoWithTimeBar(boolean isForward, float screenWidth);

    void showInfoWithVolumeBar(int percent);

    void showOverlay(boolean isStartArrowShow, boolean isAutoHide);

    void showOverlayTimeout();

    void showOverlayTimeoutForUnlock(MediaGuardCheck mediaGuardCheck);

    void showScreenTouchUnLockView();

    void showSubtitle(CharSequence subtitleChar);

    void speedRateTimer(String norSpeedRate);

    void startLoading();

    void stopLoading();

    void timerScreenTouchUnLockViewHide();

    void unlockScreen();

    void updateNetworkState(StarPlayerViewConst.Playing_type playingType);

    void updateOverlayPausePlay(boolean isPaused);

    void updatePausable(boolean isPausable);

    void updateSwitchNormalFullBtnImage(boolean isNormalScreenFlag);

    void updateTimeText(long currentTime, int totalDuration);
}

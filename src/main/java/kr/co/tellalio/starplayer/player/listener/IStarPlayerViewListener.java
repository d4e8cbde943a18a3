/*
 * Reports the end of play and time updates, button clicks, mobile network toggles and their popup,
 * the overlay permission request, an invalid play range and the player UI being shown or hidden.
 */
package kr.co.tellalio.starplayer.player.listener;

/**
 * Callbacks of the player view to its screen.
 */
public interface IStarPlayerViewListener {
    void endReached();

    void updateTime(long currentTime, long totalTime);

    void lockScreen(boolean isShowLockBtn);

    void onClickedExit();

    void onClickedFullScreen();

    void onClickedNormalScreen();

    void onClickedBookmark();

    void onClickedShowSubtitlePopup();

    void onClickedSwitchPopup();

    void onToggleEnableMobileNetwork(boolean isEnable, boolean isUserClick, boolean isShowPopup);

    void showPopupAllowLTE();

    void onRequestPermission_DrawOverlays();

    void onInvalidPlayRange();

    void showExitLog(boolean isShow);

    void onHidePlayerUI();

    void onShowPlayerUI();
}

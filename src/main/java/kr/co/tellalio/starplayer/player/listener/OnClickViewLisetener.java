/*
 * Carries each overlay action to the player as its own call. These include playback controls,
 * screen lock and mode, popups, network, bookmarks and the three seek-bar tracking calls. A speed
 * rate action comes with a StarPlayerViewWrapper.ActionType, and an attribute row choice with an
 * OnBasicsViewListener.AttributeViewType and item id.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

/**
 * User actions of the player's overlay views.
 */
public interface OnClickViewLisetener {
    void actionAddBookmark();

    void actionBack();

    void actionBookmarkList();

    void actionNetwork();

    void actionPlayerContinue();

    void actionPlayerEtc();

    void actionPlayerForward();

    void actionPlayerLockScreen();

    void actionPlayerRepeat();

    void actionPlayerRewind();

    void actionPlayerScreenChange();

    void actionPlayerSpeedRate(StarPlayerViewWrapper.ActionType actionType);

    void actionSubtitlePopup();

    void actionSwitchPopup();

    void doPlayPause();

    void onEndTrackingTouch();

    void onPositionChanged(Integer positionValue);

    void onSelectedContent(OnBasicsViewListener.AttributeViewType attributeViewType, String itemId);

    void onStartTrackingTouch();
}

/*
 * Holds the observable state the player screen shares, along with the constants used with it. The
 * fields are vals, so their references never change and observers can subscribe once. Each
 * MutableLiveData has no value until one is set.
 */
package kr.co.tellalio.starplayer.player.view.model

import androidx.lifecycle.MutableLiveData

import org.json.JSONObject

/**
 * Holds one MutableLiveData per player event. The string constants below name those events, and their exact
 * values matter wherever they are compared.
 */
open class PlayerViewModelWrapper {

  val liveIsFullScreenSize = MutableLiveData<Boolean>()
  val liveIsLockScreen = MutableLiveData<Boolean>()
  val liveIsShowSubTitlePopup = MutableLiveData<Boolean>()
  val liveIsCalcScreenSize = MutableLiveData<Boolean>()
  val liveIsDoExit = MutableLiveData<Boolean>()
  val liveIsSwitchPopup = MutableLiveData<Boolean>()
  val liveIsEndReached = MutableLiveData<Boolean>()
  val liveIsNetworkStatus = MutableLiveData<Boolean>()
  /**
   * Carries a JSONObject instead of a Boolean, so that several values about the mobile network
   * change can travel as one update.
   */
  val liveEnableMobileNetwork = MutableLiveData<JSONObject>()
  val liveIsPermissiondrawOverlays = MutableLiveData<Boolean>()
  val liveIsPopupAllowLte = MutableLiveData<Boolean>()
  val liveIsInvalidPlayRange = MutableLiveData<Boolean>()
  val liveIsStreamingPlaying = MutableLiveData<Boolean>()
  val liveSubpage = MutableLiveData<String>()
  val livemIsActiveSubpage = MutableLiveData<Boolean>()
  val liveShowStarPlayerLogo = MutableLiveData<Boolean>()
  val selectContent = MutableLiveData<String>()

  companion object {
    const val LOCK_SCREEN = "LOCK_SCREEN"
    const val FULL_SCREEN = "FULL_SCREEN"
    const val NORMAL_SCREEN = "NORMAL_SCREEN"
    const val END_REACHED = "END_REACHED"
    const val DO_EXIT = "DO_EXIT"
    const val INVALID_PLAY_RANGE = "INVALID_PLAY_RANGE"
    const val NETWORK_STATUS = "NETWORK_STATUS"
    const val TOGGLE_ENABLE_MOBILE_NETWORK = "TOGGLE_ENABLE_MOBILE_NETWORK"
    const val POPUP_ALLOW_LTE = "POPUP_ALLOW_LTE"

    const val CALC_SCREEN_SIZE = "CALC_SCREEN_SIZE"
    const val SHOW_SUBTITLE_POPUP = "SHOW_SUBTITLE_POPUP"
    const val SWITCH_POPUP = "SWITCH_POPUP"

    // Keep the spelling "OVERALAYS". The value is the exact string, so changing it would break any
    // comparison with the existing value.
    const val REQUEST_PERMISSION_DRAW_OVERALAYS = "REQUEST_PERMISSION_DRAW_OVERALAYS"

    const val SHOW_OTHER_CONTENT = "SHOW_OTHER_CONTENT"
    const val SHOW_EXIT_LOGO
        = "SHOW_EXIT_LOGO"
    const val HIDE_EXIT_LOGO
        = "HIDE_EXIT_LOGO"

    // Request codes must differ so their results can be told apart.
    const val REQUEST_OVERAY_CODE: Int = 1004
    const val REQUEST_PERMISSION_CHECKED: Int = 22

    // These are Floats so that 9/16 gives 0.5625. As Ints, 9 / 16 would be 0.
    const val PLAYER_DAR_NUM = 9F
    const val PLAYER_DAR_DEN = 16F
  }
}

/*
 * Adapts the player view's listener interface to a StarPlayerPresenter, so that most view events
 * become a single presenter call with the arguments unchanged. Several callbacks, such as
 * updateTime and onClickedBookmark, have empty bodies, so those events go nowhere. The one
 * exception is an invalid play range, which this class handles by itself with the given context.
 */
package app.player.viewlistener

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.obbevio.starplayer.R
import com.obbevio.starplayer.view.player.controls.StarPlayerPresenter

import kr.co.tellalio.starplayer.player.listener.IStarPlayerViewListener

class ViewModelListenerAdapter(
    private val context: Context,
    private val starplayerViewModel: StarPlayerPresenter
) : IStarPlayerViewListener {


  override fun endReached() {
    starplayerViewModel.endReached()
  }

  override fun updateTime(
      currentTime: Long,
      totalTime: Long
  ) {

  }

  override fun lockScreen(isShowLockBtn: Boolean) {
    starplayerViewModel.lockScreen(isShowLockBtn)
  }

  override fun onClickedExit() {
    starplayerViewModel.doExit()
  }

  override fun onClickedFullScreen() {
    starplayerViewModel.doFullScreen()
  }

  override fun onClickedNormalScreen() {
    starplayerViewModel.doNormalScreen()
  }

  override fun onClickedBookmark() {

  }

  override fun onClickedShowSubtitlePopup() {
    starplayerViewModel.onClickedShowSubtitlePopup()
  }

  override fun onClickedSwitchPopup() {
    starplayerViewModel.onClickedSwitchPopup()
  }

  override fun onToggleEnableMobileNetwork(
      isEnable: Boolean,
      isUserClick: Boolean,
      isShowPopup: Boolean
  ) {
    // All three flags go to the presenter as they are and in the same order, so the presenter
    // decides what each combination means.
    starplayerViewModel.onToggleEnableMobileNetwork(isEnable, isUserClick, isShowPopup)
  }

  override fun showPopupAllowLTE() {
    starplayerViewModel.showPopupAllowLTE()
  }

  override fun onRequestPermission_DrawOverlays() {
    starplayerViewModel.onRequestPermissionDrawOverlays()
  }

  /**
   * Shows a short message and then finishes the screen without going through the presenter. The
   * context must be an Activity, or the cast throws a ClassCastException. The toast is shown
   * before finish() is called.
   */
  override fun onInvalidPlayRange() {
    Toast.makeText(context, context.getString(R.string.interval_replay_time_message), Toast.LENGTH_SHORT)
        .show()
    (context as Activity).finish()
  }

  override fun showExitLog(isShow: Boolean) {
  }

  override fun onHidePlayerUI() {
  }

  override fun onShowPlayerUI() {
  }
}

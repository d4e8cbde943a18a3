/*
 * Maps hardware and remote keys to player actions on a StarPlayerViewWrapper through two companion
 * functions, which are meant to be called from an activity's key handlers. Volume-type keys act on
 * key down, while seeking and play/pause act on key up. Each function returns true only for a key
 * it handled, and false for a null wrapper or any other key, so the caller can fall back to
 * default handling.
 */
package kr.co.tellalio.starplayer.player.keyboard

import android.view.KeyEvent

import kr.co.tellalio.starplayer.util.AppUtils.PlayerSettings
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper

open class KeyEventManager {

  companion object {
    fun onKeyDown(
      keyCode: Int,
      viewWrapper: StarPlayerViewWrapper?
    ): Boolean {

      if (viewWrapper == null) {
        return false
      }

      // Acting on key down means a held key repeats, because Android sends repeated down events,
      // so the volume keeps stepping while the key is held.
      when (keyCode) {
        KeyEvent.KEYCODE_VOLUME_DOWN,
        KeyEvent.KEYCODE_DPAD_DOWN -> {
          viewWrapper.actionVolumeDown()
          return true
        }
        KeyEvent.KEYCODE_VOLUME_UP,
        KeyEvent.KEYCODE_DPAD_UP -> {
          viewWrapper.actionVolumeUp()
          return true
        }
      }

      return false
    }

    fun onKeyUp(
      keyCode: Int,
      viewWrapper: StarPlayerViewWrapper?
    ): Boolean {

      if (viewWrapper == null) {
        return false
      }

      when (keyCode) {
        KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {

          // The skip time is read from preferences on each press and negated for rewind. For
          // example, a stored skip time of 10 is passed as -10, while forward on the next line
          // passes +10.
          viewWrapper.actionPlayerRewind(-PlayerSettings.getSkipTime(
              StarPlayerPreferences.getPrefSkipTime(
                  viewWrapper.context
              )
          ))
          return true
        }
        KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_MEDIA_NEXT -> {

          viewWrapper.actionPlayerForward(PlayerSettings.getSkipTime(
              StarPlayerPreferences.getPrefSkipTime(
                  viewWrapper.context
              )
          ))
          return true
        }
        KeyEvent.KEYCODE_SPACE -> {

          // Space toggles between play and pause, so the same key both starts and stops playback.
          viewWrapper.doPlayPause();
          return true
        }
      }
      return false
    }
  }
}

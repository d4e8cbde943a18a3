/*
 * Clears AppHelper's player-launch flag once startPlayerActivity's 500 ms delay ends.
 */
package com.obbevio.starplayer.common

internal object ClearDelayTask : Runnable {

  override fun run() {

    AppHelper.isShowStarplayerViewDelay = false
  }
}

/*
 * Makes a progress spinner visible and starts its animation; showMediaLoadingProgress runs it on
 * the UI thread.
 */
package com.obbevio.starplayer.common

import android.view.View

import com.github.rahatarmanahmed.cpv.CircularProgressView

internal class ShowProgressTask(private val view: CircularProgressView) : Runnable {

  override fun run() {
    view.visibility = View.VISIBLE
    view.startAnimation()
  }
}

/*
 * Hides a progress spinner and clears its animation; hideMediaLoadingProgress runs it on the UI
 * thread.
 */
package com.obbevio.starplayer.common

import android.view.View

import com.github.rahatarmanahmed.cpv.CircularProgressView

internal class HideProgressTask(private val view: CircularProgressView) : Runnable {

    override fun run() {
        view.visibility = View.GONE
        view.clearAnimation()
    }
}

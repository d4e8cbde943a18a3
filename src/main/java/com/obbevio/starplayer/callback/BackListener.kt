/*
 * Declares one no-argument callback, onBack, for implementers to handle.
 */
package com.obbevio.starplayer.callback

interface BackListener {
    fun onBack()
}

/*
 * Callback that HomeWebViewClient runs once, after its first finished page.
 */
package com.obbevio.starplayer.bridge

interface TokenConnector {
    fun connectAppToken()
}

package com.obbevio.starplayer.common

/**
 * Adapts a Kotlin lambda to the MaterialDialog.SingleButtonCallback callback, passing both arguments through unchanged.
 */
internal class ClickListenerWrapper(
    private val handler : (
        com.afollestad.materialdialogs.MaterialDialog ,
        com.afollestad.materialdialogs.DialogAction ,
    )->Unit) : com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: com.afollestad.materialdialogs.MaterialDialog , which: com.afollestad.materialdialogs.DialogAction) {
        handler(dialog,which)
    }

}

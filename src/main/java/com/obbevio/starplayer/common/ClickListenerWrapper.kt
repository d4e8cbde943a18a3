package com.obbevio.starplayer.common

/**
 * Adapts a Kotlin lambda to the f_2.n callback, passing both arguments through unchanged.
 */
internal class ClickListenerWrapper(
    private val handler : (
        c.a.a.f_2 ,
        c.a.a.b_2 ,
    )->Unit) : c.a.a.f_2.n {
    override fun onClick(dialog: c.a.a.f_2 , which: c.a.a.b_2) {
        handler(dialog,which)
    }

}

/*
 * Positive-button dialog callback for clearing the cache: when an HTTP response cache is
 * installed, it deletes it, installs a fresh 10 MiB cache in an "http" folder under the temp path
 * and re-initialises media guard. If no cache is installed it does nothing, and an IOException is
 * swallowed.
 */
package com.obbevio.starplayer.view.settings

import android.net.http.HttpResponseCache

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import java.io.File
import java.io.IOException

import kr.co.tellalio.starplayer.util.StarPlayerOptions

internal object ClearCacheListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        try {
            HttpResponseCache.getInstalled()?.let {
                it.delete()
                HttpResponseCache.install(File(StarPlayerOptions.getTempPath(), "http"), 10 * 1024 * 1024)
                StarPlayerOptions.getInstance().initMediaGuard()
            }
        } catch (e: IOException) {

        }
    }
}

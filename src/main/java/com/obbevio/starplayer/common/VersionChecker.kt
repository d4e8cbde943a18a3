/*
 * Compares a latest-version string with the installed app version and, when the latest one is
 * newer, shows a dialog that opens the market page for this package. Both strings are split on
 * dots, and only their second and third parts are compared as integers, so each needs at least
 * three numeric parts. A newer second part gives a forced dialog with no way to dismiss it.
 * Otherwise, a newer third part gives an optional dialog with a Later button.
 */
package com.obbevio.starplayer.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.util.Log

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.obbevio.starplayer.R

class VersionChecker(private val context: Context) : VersionCheckListener {

    override fun checedVersion(latestVersion: String) {

        Log.e("testLog", "latestVersion : " + latestVersion)
        // A blank string means there is nothing to compare, so no dialog is shown.
        if (latestVersion!!.trim().isEmpty()) return

        // part 1 is the forced-update number, part 2 the optional-update number
        val newVersion = latestVersion.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
        val newForce = newVersion[1].toInt()
        val newNotice = newVersion[2].toInt()

        // getAppVersion returns "" when the package lookup fails, and indexing version[1] then
        // throws.
        val currentVersion = AppHelper.getAppVersion(context)
        val version = currentVersion.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
        val force = version[1].toInt()
        val notice = version[2].toInt()
        Log.e("testLog", "newVersion : " + newVersion)
        Log.e("testLog", "newForce : " + newForce)
        Log.e("testLog", "newNotice : " + newNotice)
        Log.e("testLog", "currentVersion : " + currentVersion)
        Log.e("testLog", "version : " + version)
        Log.e("testLog", "force : " + force)
        Log.e("testLog", "notice : " + notice)

        // The comparison is numeric. For example, installed "1.3.9" against "1.4.0" forces an
        // update, while against "1.3.10" it offers an optional one. The optional check runs only
        // when the forced numbers are equal.
        if (newForce > force) {
            // Posted through a handler on the calling thread's looper with a 1 ms delay, so
            // checedVersion must run on a looper thread.
            Handler().postDelayed(
                {
                    MaterialDialog.Builder(context)
                        .title(context.getString(R.string.msg_title_notice)).content(String.format(context.getString(R.string.latest_version_update_page), latestVersion))
                        .positiveText(context.getString(R.string.update_string))
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                // The context must be an Activity, since it is cast to finish
                                // after the market opens; cancelable(false) below also blocks the
                                // back key, so updating is the only way out.
                                val uri = Uri.parse("market://details?id=" + context.getPackageName())
                                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                                context.startActivity(goToMarket)
                                (context as Activity).finish()
                            }
                        })
                        .cancelable(false).show().setCanceledOnTouchOutside(false)
                }, 1
            )

        } else if (newForce == force && newNotice > notice) {
            Handler().postDelayed(
                {
                    MaterialDialog.Builder(context)
                        .title(context.getString(R.string.msg_title_notice)).content(String.format(context.getString(R.string.latest_version_update_page), latestVersion))
                        .positiveText(context.getString(R.string.update_string))
                        .negativeText(context.getString(R.string.later_string))
                        .onPositive(
                            object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    val uri = Uri.parse("market://details?id=" + context.getPackageName())
                                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                                    context.startActivity(goToMarket)
                                    (context as Activity).finish()
                                }
                            }
                        )
                        .show().setCanceledOnTouchOutside(false)
                }, 1
            )

        }

    }

}

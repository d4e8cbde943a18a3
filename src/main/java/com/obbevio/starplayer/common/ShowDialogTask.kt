/*
 * Shows a notice dialog with one OK button for AppHelper.showDialog, which runs it on the
 * activity's UI thread. Touching outside does not dismiss it. Pressing OK finishes the activity
 * only when finishOnClose is set, as streaming does with its finishOnStart value.
 */
package com.obbevio.starplayer.common

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.obbevio.starplayer.R

internal class ShowDialogTask(private val activity: AppCompatActivity, private val msg: String, private val finishOnClose: Boolean) : Runnable {

    override fun run() {
        MaterialDialog.Builder(activity)
          .title(R.string.msg_title_notice)
          .content(msg)
          .positiveText(R.string.btn_ok)
          .onPositive(object : MaterialDialog.SingleButtonCallback {
              override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                  if (finishOnClose)
                      activity.finish()
              }
          })
          .show().setCanceledOnTouchOutside(false)
    }
}

/*
 * Asks the user to confirm exit when back is pressed, and on OK shuts the whole app down. The
 * dialog's positive callback is the only path to doFinished().
 */
package kr.co.tellalio.libstarplayerview.lib

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Process
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog

import support.lib.player.common.core.PlayerManager

import kr.co.tellalio.libstarplayerview.R

class BackPressCloseHandler(context: Activity) {

  private var backKeyPressedTime: Long = 0
  private var toast: Toast? = null
  private val activity: Activity = context

  /**
   * The order matters: the activity is finished and its task sent back first, then every
   * notification from the app context is cancelled, and last the process is killed, because
   * nothing after killProcess runs.
   */
  private fun doFinished() {
    activity.finish()
    activity.moveTaskToBack(true)

    (PlayerManager.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    Process.killProcess(Process.myPid())
  }

  fun onBackPressed() {
    // Cancel has no callback, so only OK starts the shutdown. Touches outside are turned off after
    // show() so that a stray tap cannot cancel the confirmation.
    MaterialDialog.Builder(activity)
        .title(activity.getString(R.string.msg_title_notice))
        .content(activity.getString(R.string.did_end))
        .positiveText(activity.getString(R.string.btn_ok))
        .negativeText(activity.getString(R.string.btn_cancel))
        .onPositive { dialog, which ->
          doFinished()
        }
        .show()
        .setCanceledOnTouchOutside(false)
  }
}

/*
 * Turns the player's media-guard checks (HDMI, a named recording app, rooting, virtual machine,
 * blocked or duplicate user sessions) into a message for the user. Each check builds its text from
 * a string resource and passes it to showDialog. showDialog posts either a modal dialog that
 * finishes the host activity when closed, or a long toast if that activity is already finishing.
 * The constructor's context is cast to Activity throughout, so it must be one.
 */
package com.obbevio.starplayer.view.player.controls

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog

import com.obbevio.starplayer.AppApplication
import com.obbevio.starplayer.R

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeRunnable

import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener

class MediaGuardMessenger(private val mContext: Context) : IStarPlayerMediaGuardListener {

    override fun onCheckedHdmi() {
        val message = mContext.getString(R.string.hardware_equipment_found)
        showDialog(message)
    }

    override fun onCheckedProcess(appName: String) {
        // String.format fills the resource's format specifiers with appName.
        val message = String.format(mContext.getString(R.string.recording_tool_cannot), appName)
        showDialog(message)
    }

    override fun onCheckedRooting() {
        val message = mContext.getString(R.string.rutted_device)
        showDialog(message)
    }

    override fun onCheckedUser(status: String, message: String?, handler: Handler) {
        // While the activity is finishing, this returns with no effect at all, not even the
        // handler message.
        if ((mContext as Activity).isFinishing()) return

        if (!"Connected".equals(status)) {
            // Every status except "Connected" sends what -1 to the caller's handler. Statuses not
            // matched below send it too, but show nothing.
            handler.sendEmptyMessage(-1)
            when (status) {
                "BlockedUID" -> {
                    // A non-empty server message replaces the default text; null or "" falls back
                    // to the blocked-ID resource.
                    val msg = if (message == null || message.isEmpty()) mContext.getString(R.string.id_been_blocked_because_of_an_illegal_attempt) else message
                    showDialog(msg)
                }
                "BlockedIP" -> {
                    val msg = if (message == null || message.isEmpty()) mContext.getString(R.string.ip_been_blocked_because_of_an_illegal_attempt) else message
                    showDialog(msg)
                }
                "BlockedDevice", "BlockedPID" -> {
                    val msg = if (message == null || message.isEmpty()) mContext.getString(R.string.system_shut_down) else message
                    showDialog(msg)
                }
                "MultipleConnections" -> {
                    // Unlike the blocked cases, any server message is ignored here.
                    val msg = mContext.getString(R.string.simultaneous_access_to_the_same_id)
                    showDialog(msg)
                }
            }
        }
    }

    override fun onCheckedVirtualPc() {
        val message = mContext.getString(R.string.cannnot_play_in_a_virtual_machine)
        showDialog(message)
    }

    /**
     * Runs only once the activity is finishing, so it uses the application instance as context
     * instead of mContext.
     */
    class ShowToastTask(private val message: String) : SafeRunnable {
        override fun Run() {
            Toast.makeText(AppApplication.instance, message, Toast.LENGTH_LONG).show()
        }
    }

    private fun showDialog(message : String) {
        // A dialog needs a live activity window, so a finishing activity gets a toast instead.
        if ((mContext as Activity).isFinishing()) {
            SafeHandler(Looper.getMainLooper()).postDelayedSafe(MediaGuardMessenger::class.java, ShowToastTask(message), 1L)
            return
        }

        SafeHandler(Looper.getMainLooper()).postDelayedSafe(MediaGuardMessenger::class.java, object : SafeRunnable {
            override fun Run() {
                val dialog = MaterialDialog.Builder(mContext)
                    .content(message)
                    .positiveText(R.string.btn_ok)
                    .onPositive { dialog1, _ ->
                        dialog1.dismiss()
                        (mContext as Activity).finish()
                    }
                    .show()
                // Touching outside cannot close the dialog. Only OK or a cancel such as the back
                // key closes it, and both finish the activity.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                    override fun onCancel(di: DialogInterface) {
                        di.dismiss()
                        (mContext as Activity).finish()
                    }
                })
            }
        }, 1L)
    }
}

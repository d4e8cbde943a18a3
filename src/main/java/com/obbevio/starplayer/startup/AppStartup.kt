/*
 * Runs the startup checks for an activity. onCreate stops a user who is not the device owner;
 * otherwise it starts the download task manager, marks the player manager as playing and moves on
 * to permissions. Missing permissions are requested with code 22, and the answer must be passed to
 * onRequestPermissionsResult. Once nothing is missing, prepareStorage adjusts the storage path and
 * signals readiness through isPermission.
 */
package com.obbevio.starplayer.startup

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.obbevio.starplayer.R
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.model.ChangeNotifier
import support.lib.player.common.core.PlayerManager
import player.sdk.lib.core.device.StorageDevices
import java.util.Observable
import java.util.Observer
import kr.co.tellalio.filedownloader.manager.TasksManager
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I

class AppStartup(private val context: Context) : ChangeNotifier(), Observer {
    companion object {
        const val IS_PERMISSON = "IS_PERMISSON"
    }

    //여기에 권한을 가지고와야 하는지 체크 필요(객체로 권한만 가지고 있고 시작시에만 권한체크해서 넘겨줌)
    //권한을 체크하고 필요한 권한을 부여한 상태!
    var isPermission: String = ""
        set(value) {
            field = value
            setChangedAndNotify(IS_PERMISSON)
        }

    fun getMContext() : Context {
        return context
    }

    private fun prepareStorage() {

        // Only above Android 10, a preferred storage path equal to the primary external storage is
        // swapped for the secondary external storage path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val prefStoragePath = AppPreferences.getInstance().getPrefStoragePath(context)
            val externalPrimaryStorage = Environment.getExternalStorageDirectory()

            if (prefStoragePath.equals(externalPrimaryStorage.path)) {
                val secondaryStorage = StorageDevices.getExternalStorage()
                AppPreferences.getInstance().setPrefStoragePath(context, secondaryStorage.absolutePath)
            }
        }

        // Posting to the main looper lets observers act on the UI thread, and the change is always
        // announced after prepareStorage returns.
        Handler(Looper.getMainLooper()).post {
            isPermission = "success"
        }
    }


    private  fun checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission = AppHelper.checkedPermissionsData(context)

            if (permission != null && permission.isNotEmpty()) {
                // The context must be an Activity here; onRequestPermissionsResult checks for this
                // same code 22.
                ActivityCompat.requestPermissions(context as Activity, permission, 22)
            } else {
                prepareStorage()
            }

        } else {
            prepareStorage()
        }
    }

    /**
     * The answer to the request of checkPermissions: all granted prepares the storage.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == 22 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            prepareStorage()
        }
    }

    fun onCreate() {
        // The context must be an Activity, since a non-owner finishes it and returns before any
        // setup.
        if (!I.U.isCurrentUserOwner(context)) {
            Toast.makeText(
                context, context.getString(R.string.account_cannot_run_the_app),
                Toast.LENGTH_LONG
            )
                .show()
            (context as Activity).finish()
            return
        }



        TasksManager.getInstance().onCreate()

        PlayerManager.getInstance().isPlaying = true
        checkPermissions()

    }

    override fun update(observable: Observable?, arg: Any?) {
        TODO("not implemented")
    }

}

/*
 * Settings screen that keeps spinners and switches in step with AppPreferences. onCreate builds
 * the adapters and registers a local receiver for media mount and unmount broadcasts. Each resume,
 * and each such broadcast, calls restoreSelections, which rebuilds the storage list through
 * refreshStorageList and then selects the saved storage, hardware acceleration and skip time
 * entries. Spinner and switch callbacks write the user's choices back to AppPreferences.
 * storageInfos is shared state whose order matches the storage spinner's positions, and the
 * receiver is unregistered in onDestroy.
 */
package com.obbevio.starplayer.view.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog

import com.obbevio.starplayer.R
import com.obbevio.starplayer.common.AppHelper
import com.rey.material.widget.Spinner
import com.rey.material.widget.Switch

import support.lib.player.common.core.util.DeviceInfo
import support.lib.player.common.core.util.NetworkUtil

import java.io.File
import java.util.Locale

import kotlinx.android.synthetic.main.activity_settings.*

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeRunnable
import com.liulishuo.filedownloader.FileDownloadLists
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.ExtStorage.Storage
import kr.co.tellalio.starplayer.util.ExtStorage.StorageInfo

class SettingsActivity : AppCompatActivity(), Spinner.OnItemSelectedListener,
    View.OnClickListener, Switch.OnCheckedChangeListener{

    /**
     * After refreshStorageList this holds only the storages whose path exists, in the same order
     * as the storageAdapter entries, so a spinner position indexes it directly.
     */
    private var storageInfos: ArrayList<StorageInfo> = ArrayList()
    private lateinit var storageAdapter: ArrayAdapter<String>
    private lateinit var hwAccelAdapter: ArrayAdapter<String>
    private lateinit var skipTimeAdapter: ArrayAdapter<String>

    /**
     * Filled once in onCreate from a string array; the selected position, not the text, is what
     * gets saved.
     */
    private val hwAccelOptions: ArrayList<String> = ArrayList()
    private val skipTimeOptions: ArrayList<String> = ArrayList()

    /* Rebuild the storage spinner from the available storages */
    private fun refreshStorageList() {
        // The listener is detached while the selection is reset and the entries are cleared, so
        // these steps cannot save a storage path through onItemSelected; it is attached again
        // afterwards.
        if(storageAdapter.count > 0){
            this.spinner_storage.setOnItemSelectedListener(null)
            this.spinner_storage.setSelection(0)
            storageAdapter.clear()
            this.spinner_storage.setOnItemSelectedListener(this)
        }

        // An empty result returns with the adapter already cleared and storageInfos empty.
        storageInfos = Storage.getAvailableStorages(this)!!
        if(storageInfos.isEmpty()){
            return
        }

        val newStorageList = ArrayList<String>()
        val shownInfos = ArrayList<StorageInfo>()
        val storageCnt = storageInfos.size
        // SD cards and USB drives are numbered separately and only shown storages count; e.g. SD,
        // USB, SD gives SD 1, USB 1, SD 2.
        var sdCount = 1
        var usbCount = 1

        var storagePath: String?
        for(i in 0 until storageCnt){
            storagePath = storageInfos[i].path
            // A storage whose path is missing on disk gets no spinner entry and leaves
            // storageInfos, so spinner positions index storageInfos.
            if(!File(storagePath!!).exists()){
                continue
            }
            shownInfos.add(storageInfos[i])

            // The display name picks the label format: internal memory shows free space without a
            // number, SD card and USB drive show a running number plus free space, and any other
            // name is shown as it is.
            val strDispName = DeviceInfo.convertDrivePathToDispName(this, storagePath)
            if(TextUtils.equals(this.getString(R.string.internal_memory), strDispName)){
                newStorageList
                    .add(String.format(Locale.getDefault(), "%s(%s free)", strDispName, storageInfos[i].sizeFreeReadable))
            }else if(TextUtils.equals(this.getString(R.string.ext_sdcard), strDispName)){
                newStorageList
                    .add(String.format(Locale.getDefault(), "%s %d(%s free)", strDispName, sdCount, storageInfos[i].sizeFreeReadable))
                sdCount++
            }else if(TextUtils.equals(this.getString(R.string.usb_drive), strDispName)){
                newStorageList
                    .add(String.format(Locale.getDefault(), "%s %d(%s free)", strDispName, usbCount, storageInfos[i].sizeFreeReadable))
                usbCount++
            } else {
                newStorageList.add(strDispName)
            }
        }
        // Replacing the full list with the shown subset keeps storageInfos aligned with the
        // adapter rows built above.
        storageInfos = shownInfos

        // If no listed path exists on disk, the adapter stays empty.
        if (storageInfos.size <= 0) {
            return
        }

        storageAdapter.addAll(newStorageList)
        // The adapter is attached and the listener set only on the first non-empty build; later
        // rebuilds refill the same adapter.
        if(spinner_storage.adapter == null){
            spinner_storage.adapter = storageAdapter
            spinner_storage.setOnItemSelectedListener(this)
        }
        storageAdapter.notifyDataSetChanged()
    }

    /* Restore selected values from application preferences */
    private fun restoreSelections(){
        // Must run first so that storageInfos indices match the adapter rows searched below.
        refreshStorageList()

        val rawStoragePath = AppPreferences.getInstance().getPrefStoragePath(this)

        val refreshStorageCnt = storageInfos.size
        for(i in 0 until refreshStorageCnt){
            val storageInfo = storageInfos[i]
            // Paths are compared ignoring case; if several match, the last one stays selected, and
            // if none match the selection is left as refreshStorageList left it.
            if(storageInfo.path.equals(rawStoragePath, true)){
                // Only selects a position that the adapter actually holds.
                if(storageAdapter.count > i){
                    this.spinner_storage.setSelection(i)
                }
            }
        }

        // The saved integers are used directly as positions in the option arrays, matching what
        // onItemSelected stores.
        this.spinner_hw_acceleration.setSelection(AppPreferences.getInstance().getPrefHWAcceleration(this))
        this.spinner_skip_time.setSelection(AppPreferences.getInstance().getPrefSkipTime(this))
    }

    private val mediaReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent with no action throws here. A mount or unmount rebuilds the storage list
            // and reapplies the saved choices.
            val action = intent.action ?: throw NullPointerException()
            if(action.equals("app.broadcast.media.mounted", true)
                || action.equals("app.broadcast.media.unmounted", true)){
                restoreSelections()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // Registered with LocalBroadcastManager, so only broadcasts sent through it within this
        // app arrive; onDestroy unregisters it.
        val intentFilter = IntentFilter()
        intentFilter.addAction("app.broadcast.media.mounted")
        intentFilter.addAction("app.broadcast.media.unmounted")
        LocalBroadcastManager.getInstance(this).registerReceiver(mediaReceiver, intentFilter)

        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white)
        setSupportActionBar(this.toolbar)
        supportActionBar!!.setTitle(R.string.settings)

        // 서브 타이틀
        supportActionBar!!.setSubtitle(null)

        /* Configure the storage spinner */
        storageAdapter = ArrayAdapter(this, R.layout.spinner_item)
        // Created empty; refreshStorageList fills it and attaches it to the spinner.
        storageAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

        /* Configure the spinner for hardware acceleration */
        hwAccelOptions.addAll(resources.getStringArray(R.array.option_hardware).toList())
        // Backed by hwAccelOptions, so its positions are the ones stored by setPrefHWAcceleration.
        hwAccelAdapter = ArrayAdapter(this, R.layout.spinner_item, hwAccelOptions)
        hwAccelAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

        this.spinner_hw_acceleration.adapter = hwAccelAdapter
        this.spinner_hw_acceleration.setOnItemSelectedListener(this)

        /* Configure the spinner for skip time */
        skipTimeOptions.addAll(resources.getStringArray(R.array.option_skip_time).toList())
        // Backed by skipTimeOptions, so its positions are the ones stored by setPrefSkipTime.
        skipTimeAdapter = ArrayAdapter(this, R.layout.spinner_item, skipTimeOptions)
        skipTimeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

        this.spinner_skip_time.adapter = skipTimeAdapter
        this.spinner_skip_time.setOnItemSelectedListener(this)

        this.btn_clear_cache.setOnClickListener(this)

        /* Set version information */
        (findViewById<View>(R.id.app_version_info) as TextView).text = String.format(Locale.getDefault(), this.resources.getString(R.string.app_version_info), AppHelper.getAppVersion(this))
        (findViewById<View>(R.id.app_revision_info) as TextView).text = String.format(Locale.getDefault(), this.resources.getString(R.string.revision_info), getString(R.string.build_revision))

        // The model is followed by a newline, so the OS release appears on a second line of the
        // text.
        val modelInfoStr = String.format(
            getString(R.string.setting_model_info_prefix),
            "${Build.MODEL}\n"
        ) + String.format(
            getString(R.string.setting_os_info_prefix),
            "${Build.VERSION.RELEASE}"
        )

        this.tv_model_info.text = modelInfoStr
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaReceiver)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This is re-read on every focus change so that toggling system auto-rotate applies on
        // return. 0 (or the keep-portrait setting) locks portrait, 1 follows the sensor, and any
        // other value leaves orientation unchanged.
        val autoRotate = Settings.System.getInt(contentResolver,
            Settings.System.ACCELEROMETER_ROTATION, 0)
        if (autoRotate == 0 || AppPreferences.getInstance().getPrefFixPortrait(this)){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }else if (autoRotate == 1){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    override fun onResume() {
        // overridePendingTransition(0, 0) here and in onPause turns off the transition animation.
        overridePendingTransition(0, 0)

        super.onResume()

        // The navigation listener is set on every resume and cleared in onPause.
        this.toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        restoreSelections()

        // Storage selection is enabled only while FileDownloadLists is empty.
        this.spinner_storage.isEnabled = FileDownloadLists.isEmpty()

        // On the first resume each switch value is set before its listener is attached; on later
        // resumes the listener from the previous resume is still attached, because onPause does
        // not clear it.
        this.switch_mobile_network.isChecked = AppPreferences.getInstance().getPrefMobileNetwork(this)
        this.switch_mobile_network.setOnCheckedChangeListener(this)

        this.switch_continue_playback.isChecked = AppPreferences.getInstance().getPrefContinuePlayback(this)
        this.switch_continue_playback.setOnCheckedChangeListener(this)

        this.switch_full_screen.isChecked = AppPreferences.getInstance().getPrefInitFullScreen(this)
        this.switch_full_screen.setOnCheckedChangeListener(this)

        this.switch_fix_portrait.isChecked = AppPreferences.getInstance().getPrefFixPortrait(this)
        this.switch_fix_portrait.setOnCheckedChangeListener(this)

    }

    override fun onPause() {
        super.onPause()

        this.toolbar.setNavigationOnClickListener(null)

        overridePendingTransition(0, 0)
    }

    override fun onCheckedChanged(switchView: Switch?, isChecked: Boolean) {
        if (switchView?.id == R.id.switch_mobile_network) {
            if (isChecked) {
                // Turning mobile network on saves nothing yet. The preference is only written from
                // the dialog buttons; cancelling the dialog turns the switch back off. The dialog
                // is posted 1 ms later on the main looper rather than shown inside the switch
                // callback.
                SafeHandler(Looper.getMainLooper()).postDelayedSafe(SettingsActivity::class.java, SafeRunnable {
                    MaterialDialog.Builder(this@SettingsActivity)
                        .title(R.string.msg_title_warn_net_mobile)
                        .content(R.string.setting_msg_warn_net_mobile_play)
                        .positiveText(R.string.btn_ok)
                        .negativeText(R.string.btn_cancel)
                        .onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                            AppPreferences.getInstance().setPrefMobileNetwork(this@SettingsActivity, true)
                            switch_mobile_network.isChecked = true
                        })
                        .onNegative(MaterialDialog.SingleButtonCallback { dialog, which ->
                            AppPreferences.getInstance().setPrefMobileNetwork(this@SettingsActivity, false)
                            switch_mobile_network.isChecked = false
                        })
                        .cancelListener { switch_mobile_network.isChecked = false }
                        .show()
                        .setCanceledOnTouchOutside(false)
                }, 1)

            } else {
                // Turning the switch off saves false at once with no dialog.
                AppPreferences.getInstance().setPrefMobileNetwork(this@SettingsActivity, false)
                switch_mobile_network.isChecked = false
            }
        } else if (switchView?.id == R.id.switch_continue_playback) {
            // These switches save their new state as soon as they change, with no confirmation.
            AppPreferences.getInstance().setPrefContinuePlayback(this, isChecked)
        } else if (switchView?.id == R.id.switch_full_screen) {
            AppPreferences.getInstance().setPrefInitFullScreen(this, isChecked)
        } else if (switchView?.id == R.id.switch_fix_portrait) {
            AppPreferences.getInstance().setPrefFixPortrait(this, isChecked)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_clear_cache -> {

                // Only the positive button runs ClearCacheListener, and touching outside does not
                // dismiss the dialog.
                MaterialDialog.Builder(this)
                    .title(getString(R.string.msg_title_notice))
                    .content(getString(R.string.we_receive_compatibility_information_for_low_specific_devices))
                    .positiveText(getString(R.string.axsup_btn_confirm))
                    .negativeText(getString(R.string.axsup_btn_cancel))
                    .onPositive(ClearCacheListener)
                    .show()
                    .setCanceledOnTouchOutside(false)
            }
        }
    }

    override fun onItemSelected(
        sltSpinner: Spinner?,
        view: View?, position: Int, id: Long
    ) {
        // Spinners are told apart by reference, and each one's position is handled separately.
        if(sltSpinner == spinner_storage){
            val refreshStorageCnt = storageInfos.size
            // With no shown storages there is no row to map the position to, so nothing is saved.
            if (refreshStorageCnt <= 0) {
                return
            }

            // If the selected label equals the internal memory string, ignoring case,
            // NetworkUtil.EXTERNAL_PUBLIC_DIRECTORY is saved instead of a path from storageInfos.
            if (sltSpinner?.selectedItem.toString().equals(getString(R.string.internal_memory), true)) {
                AppPreferences.getInstance().setPrefStoragePath(this,
                    NetworkUtil.EXTERNAL_PUBLIC_DIRECTORY)
            } else {
                // position indexes storageInfos directly, which relies on refreshStorageList
                // keeping both lists in the same order.
                AppPreferences.getInstance().setPrefStoragePath(this, storageInfos[position].path)
            }
        } else if (sltSpinner == spinner_hw_acceleration) {
            // The raw position is stored, and restoreSelections later passes it back to
            // setSelection.
            AppPreferences.getInstance().setPrefHWAcceleration(this, position)
        } else if (sltSpinner == spinner_skip_time) {
            AppPreferences.getInstance().setPrefSkipTime(this, position)
        }
    }
}

/*
 * Sits between an activity and the StarPlayer view. The activity's lifecycle calls are passed on
 * to the view, and player-side actions go back out through PlayerEventListener. initView must run
 * first: it builds the view manager, gives the view its callback adapter and MediaGuardMessenger,
 * and registers configuration and connectivity receivers that onDestroy unregisters.
 * Mobile-network use is settled through dialogs that store the choice in AppPreferences and then
 * resume playback or exit. The context is cast to Activity and AppCompatActivity, so it must be an
 * AppCompatActivity.
 */
package com.obbevio.starplayer.view.player.controls

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog

import com.obbevio.starplayer.R
import com.obbevio.starplayer.playerui.PlayerViewManager
import com.obbevio.starplayer.view.player.presenter.PlayerPresenter

import app.player.viewlistener.ViewModelListenerAdapter

import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeRunnable

import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper

class StarPlayerPresenter(context: Context, startplayerView: StarPlayerViewWrapper, listener: PlayerEventListener) {
    var mStarplayerView: StarPlayerViewWrapper
    var mContext: Context

    /**
     * Set only in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mStarplayerViewBasics: PlayerViewBasics

    private var mListener: PlayerEventListener

    private val mPlayerOptions: StarPlayerOptions

    /**
     * Built with this presenter as well as the context, and handed to the view in initView.
     */
    private val mStarPlayerCallback: ViewModelListenerAdapter

    private val mMediaGuard: MediaGuardMessenger

    /**
     * True between onPause and onResume; while it is set, connectivity broadcasts are dropped.
     */
    private var mIsActivityPaused: Boolean = false

    init {
        mStarplayerView = startplayerView
        mContext = context
        mListener = listener
        mPlayerOptions = StarPlayerOptions.getInstance()
        mStarPlayerCallback = ViewModelListenerAdapter(context, this)
        mMediaGuard = MediaGuardMessenger(context)
    }

    fun doExit() {
        mListener.doExit(null)
    }

    fun doFullScreen() {
        mListener.doFullScreen()
    }

    fun doNormalScreen() {
        mListener.doNormalScreen()
    }

    /**
     * Reports RESULT_OK to whoever started the activity, then closes it.
     */
    fun endReached() {
        (mContext as Activity).setResult(Activity.RESULT_OK)
        (mContext as Activity).finish()
    }

    fun initView() {
        mStarplayerViewBasics = PlayerViewBasics(PlayerViewManager(mContext, mStarplayerView))

        mStarplayerView.setStarPlayer(mStarplayerViewBasics.mView, mContext as AppCompatActivity, mStarPlayerCallback, mMediaGuard)

        // onDestroy unregisters both receivers, so calling onDestroy without an earlier initView
        // makes unregisterReceiver throw IllegalArgumentException.
        mContext.registerReceiver(mConfigChangeReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        mContext.registerReceiver(mConnectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun lockScreen(isLocked: Boolean) {
        mListener.lockScreen(isLocked)
    }

    fun onBackPressed() {
        mStarplayerView.onBackPressed()
    }

    fun onClickedShowSubtitlePopup() {
        mListener.onClickedShowSubtitlePopup()
    }

    fun onClickedSwitchPopup() {
        mListener.onClickedSwitchPopup()
    }

    fun onDestroy() {
        mContext.unregisterReceiver(mConfigChangeReceiver)
        mContext.unregisterReceiver(mConnectivityReceiver)

        mStarplayerView.onDestroy()
    }

    fun onPause() {
        mIsActivityPaused = true
        mStarplayerView.onPause()
    }

    fun onRequestPermissionDrawOverlays() {
        MaterialDialog.Builder(mContext)
            .title(R.string.allow_draw_overlays_title)
            .content(R.string.allow_draw_overlays_description)
            .iconRes(android.R.drawable.ic_dialog_alert)
            .positiveText(R.string.btn_ok)
            .onPositive { _, _ ->
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                // Points the settings screen at this app's own package entry.
                intent.data = Uri.parse("package:${mContext.packageName}")
                // Any failure to start the settings screen is swallowed, so the dialog simply
                // closes. A result, if any, comes back with PlayerPresenter.REQUEST_OVERAY_CODE.
                try {
                    (mContext as AppCompatActivity).startActivityForResult(intent, PlayerPresenter.REQUEST_OVERAY_CODE)
                }
                catch (ex: Exception) {
                }
            }
            .show()
            .setCanceledOnTouchOutside(false)
    }

    private val mConfigChangeReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mListener.calcScreenSize()
        }
    }

    private val mConnectivityReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A network change that arrives while paused is not reported, and it is not replayed
            // on resume.
            if (mIsActivityPaused) return

            mListener.networkStatus()
        }
    }

    fun onResume() {
        mIsActivityPaused = false
        // Each resume resets the keep-playback option to false.
        mPlayerOptions.setKeepPlaybackOnChangeView(false)
        mStarplayerView.onResume()
    }

    fun onStart() {
        mStarplayerView.onStart()
    }

    fun onStop() {
        mStarplayerView.onStop()
    }

    fun onToggleEnableMobileNetwork(showWarning: Boolean, isPlaying: Boolean, playOnAllow: Boolean) {
        // With a warning, the choice is left to MobileNetworkWarningTask posted on the main
        // looper. Without one, mobile use is switched off in preferences at once.
        if (showWarning)
            SafeHandler(Looper.getMainLooper()).postDelayedSafe(StarPlayerPresenter::class.java, MobileNetworkWarningTask(playOnAllow), 1L)
        else
            AppPreferences.getInstance().setPrefMobileNetwork(mContext, false)
    }

    fun showPopupAllowLTE() {
        MaterialDialog.Builder(mContext)
            .title(R.string.msg_title_warn_net_mobile)
            .content(R.string.msg_warn_net_mobile_play)
            .positiveText(R.string.settings_confirm)
            .negativeText(R.string.btn_cancel)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                // Both the runtime option and the stored preference are enabled. The play lock is
                // then released before doPlayPause is called.
                StarPlayerOptions.setEnableMobileNetwork(true)
                AppPreferences.getInstance().setPrefMobileNetwork(mContext, true)
                mStarplayerView.setPlayLock(false)
                mStarplayerView.doPlayPause()
            }
            .onNegative { dialog, _ ->
                mStarplayerView.setPlayLock(false)
                (mContext as Activity).onBackPressed()
                dialog.dismiss()
            }
            .show()
            .setCanceledOnTouchOutside(false)
    }

    interface PlayerEventListener {
        fun doExit(intent: Intent?)
        fun doFullScreen()
        fun doNormalScreen()
        fun lockScreen(isLocked: Boolean)
        fun onClickedSwitchPopup()
        /**
         * Called from the connectivity receiver, and only while the activity is not paused.
         */
        fun networkStatus()
        /**
         * Called on every configuration-change broadcast.
         */
        fun calcScreenSize()
        fun onClickedShowSubtitlePopup()
    }

    fun actionSwitchPopup() {
    }

    // Asks the user whether playback may use the mobile network.
    inner class MobileNetworkWarningTask(private val playOnAllow: Boolean) : SafeRunnable {
        override fun Run() {
            MaterialDialog.Builder(mContext)
                .title(R.string.msg_title_warn_net_mobile)
                .content(R.string.msg_warn_net_mobile_play)
                .positiveText(R.string.btn_ok)
                .negativeText(R.string.btn_cancel)
                .onPositive { _, _ ->
                    AppPreferences.getInstance().setPrefMobileNetwork(mContext, true)
                    // Allowing stores true but toggles playback only when playOnAllow is set.
                    // Refusing stores false and exits through the listener.
                    if (playOnAllow)
                        mStarplayerView.doPlayPause()
                }
                .onNegative { _, _ ->
                    AppPreferences.getInstance().setPrefMobileNetwork(mContext, false)
                    doExit()
                }
                .show()
                .setCanceledOnTouchOutside(false)
        }
    }
}

/*
 * Runs a video player screen and connects the layout's starplayer_view to two presenters. A
 * StarPlayerPresenter handles player events, and a PlayerPresenter, which this activity observes,
 * handles the intent URI, screen size, exit and popup switching. Lifecycle callbacks are passed on
 * to both presenters. Above KITKAT_WATCH, the player presenter's onStart and onResume run only
 * when PlayerManager.hasPermission is true. An "IS_FULL_SCREEN" notice from PlayerPresenter moves
 * the screen between full and normal mode, which sets the requested orientation, the drawer lock
 * and the view's normal-screen flag, using the system auto-rotate value cached in iRotationScreen.
 */
package com.obbevio.starplayer.view.player

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.drawerlayout.widget.DrawerLayout

import com.afollestad.materialdialogs.color.ColorChooserDialog
import com.obbevio.starplayer.AppApplication
import com.obbevio.starplayer.R
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.common.FragmentTags
import com.obbevio.starplayer.download.grid.DownloadGridFragment
import com.obbevio.starplayer.view.player.controls.StarPlayerPresenter
import com.obbevio.starplayer.view.player.presenter.PlayerPresenter

import support.lib.player.common.core.PlayerManager
import support.lib.player.common.core.util.DeviceInfo

import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_star_player_view.*

import kr.co.tellalio.starplayer.dialog.SubTitleDialog
import kr.co.tellalio.starplayer.player.keyboard.KeyEventManager
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.AppUtils
import kr.co.tellalio.starplayer.view.activity.StarPlayerViewWrapperActivity
import kr.co.tellalio.starplayer.view.custom.StarPlayerView

class StarPlayerViewActivity: StarPlayerViewWrapperActivity(),
        View.OnClickListener,
        ColorChooserDialog.ColorCallback,
        StarPlayerPresenter.PlayerEventListener,
        Observer {

    /**
     * Cached Settings.System.ACCELEROMETER_ROTATION value, re-read in onWindowFocusChanged: 1
     * means system auto-rotate is on, 0 means off.
     */
    var iRotationScreen: Int = 0
    var subTitlePop: SubTitleDialog? = null
    /**
     * Set by doFullScreen and doNormalScreen so that the next onConfigurationChanged takes the
     * reported orientation as the normal-screen flag; it is cleared one second after that change.
     */
    var isScreenTouch: Boolean = false

    /**
     * Assigned in onCreate; as a lateinit, any access before then throws.
     */
    lateinit var mStarPlayerViewScreenViewModel : PlayerPresenter

    lateinit var mStarplayerViewModel : StarPlayerPresenter

    private fun applyUriFromIntent(intent: Intent) { mStarPlayerViewScreenViewModel.setUriFromIntent(intent) }

    /**
     * Forces landscape right away; if auto-rotate is on, it goes back to sensor control after 3000
     * ms, so the switch shows before the device can rotate the screen again.
     */
    private fun setLandscapeOrientation() {
        this.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
        if (iRotationScreen == 1) {
            Handler().postDelayed({
                //자동회전 설정이 된 상태.
                requestedOrientation = SCREEN_ORIENTATION_SENSOR
            }, 3000)
        }
    }

    /**
     * Same as setLandscapeOrientation but for portrait, with the same 3000 ms return to sensor
     * control when auto-rotate is on.
     */
    private fun setPortraitOrientation() {
        this.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        if (iRotationScreen == 1) {
            Handler().postDelayed({
                //자동회전 설정이 된 상태.
                requestedOrientation = SCREEN_ORIENTATION_SENSOR
            }, 3000)
        }
    }

    override fun calcScreenSize() {
        mStarPlayerViewScreenViewModel.calcScreenSize()
    }

    override fun communityStarPlayerView(key: String?, value: Any?) {
        if ("SEND_PLAYING_CONTENT" == key) {

        }
    }

    /**
     * Stops the layout from taking system-window padding so it draws under the status bar;
     * doNormalScreen turns fitsSystemWindows back on.
     */
    override fun dimStatusbarNotNavBar() {
        player_coordinator_layout.fitsSystemWindows = false
        player_coordinator_layout.setPadding(0, 0, 0, 0)
    }

    override fun doExit(intent: Intent?) {
        mStarPlayerViewScreenViewModel.doExit(intent)
    }

    override fun doFullScreen() {
        isScreenTouch = true
        dimStatusBar(true)
        starplayer_view.setIsNormalScreenFlag(false)
        setLandscapeOrientation()
        // The drawer stays locked closed in both full and normal mode.
        player_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun doNormalScreen() {
        isScreenTouch = true
        dimStatusBar(true)
        player_coordinator_layout.fitsSystemWindows = true
        starplayer_view.setIsNormalScreenFlag(true)
        setPortraitOrientation()
        player_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Locking pins the current mode: normal screen maps to portrait, full screen to sensor
     * landscape, which still allows either landscape direction. Unlocking always hands control to
     * the sensor, whatever the system auto-rotate setting is.
     */
    override fun lockScreen(onLock: Boolean) {
        val conf = this.resources.configuration
        val ori = if (onLock) {
            if (starplayer_view.isNormalScreen) {
                SCREEN_ORIENTATION_PORTRAIT
            } else {
                SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        } else {
            SCREEN_ORIENTATION_SENSOR
        }
        setRequestedOrientation(ori)
    }

    override fun networkStatus() {
        if (starplayer_view != null && mIsStreamingPlaying) {
            val settings = AppPreferences.getInstance()!!
            starplayer_view.networkStatusReceiver(settings.getPrefMobileNetwork(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This request code follows a visit to the usage-access settings: if permission is still
        // missing, a toast naming the app is shown and the activity finishes.
        if (requestCode == AppHelper.MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS) {
            val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), packageName)

            // doesn't currently have permission
            if (!PlayerManager.hasPermission(this)) {
                val msg = getString(R.string.dont_set_your_permissions_system)
                val str = String.format(msg, resources.getString(R.string.app_name))
                Toast.makeText(this, str, Toast.LENGTH_LONG).show()
                finish()

            } else {
                mStarPlayerViewScreenViewModel.isUsageAccessSettings = false
            }
        } else if (PlayerPresenter.REQUEST_OVERAY_CODE == requestCode) {
            // Switches to the popup window only if overlay permission was actually granted on
            // return.
            if (DeviceInfo.canDrawOverlays(PlayerManager.getAppContext())) {
                starplayer_view.actionSwitchPopup()
            } else {
                Toast.makeText(this, getString(R.string.allow_permission_to_use_window_mode), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Player presenter first, then screen presenter; super is not called, so Back does not finish
     * the activity by itself.
     */
    override fun onBackPressed() {
        mStarplayerViewModel.onBackPressed()
        mStarPlayerViewScreenViewModel.onBackPressed()
    }

    override fun onClick(view: View?) {
        TODO("not implemented")
    }

    override fun onClickedShowSubtitlePopup() {
        val builder = ColorChooserDialog.Builder(this, R.string.color_palette)
                .titleSub(R.string.colors)

        // Kept in a field so onColorSelection can update the dialog's color button when the
        // chooser reports back through ColorCallback.
        subTitlePop = SubTitleDialog(this, builder, starplayer_view)
        subTitlePop?.show()
    }

    override fun onClickedSwitchPopup() {
        mStarPlayerViewScreenViewModel.onClickedSwitchPopup()
    }

    override fun onColorSelection(dialog: ColorChooserDialog, @ColorInt color: Int) {
        subTitlePop?.setSubtitleColorButtonBackground(color)
        starplayer_view.setSubtitleTextColor(color)
    }

    /**
     * A change started by doFullScreen or doNormalScreen takes its flag from the new orientation,
     * for example landscape sets the flag to false. Any other change flips the current flag, so
     * isNormalScreen true becomes false.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val isPortScreen = starplayer_view.isNormalScreen
        if (isScreenTouch) {
            when (newConfig?.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    starplayer_view.setIsNormalScreenFlag(true)
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    starplayer_view.setIsNormalScreenFlag(false)
                }
            }
            // Cleared after 1000 ms, so further configuration changes in that second still follow
            // the reported orientation.
            Handler().postDelayed({
                isScreenTouch = false
            },1000)
        } else {
            if (isPortScreen) {
                starplayer_view.setIsNormalScreenFlag(false)
            } else {
                starplayer_view.setIsNormalScreenFlag(true)
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_player_view)

        // The observer is added before the URI is applied, so any notice raised while setting it
        // reaches update.
        mStarPlayerViewScreenViewModel = PlayerPresenter(this)
        mStarPlayerViewScreenViewModel.addObserver(this)

        applyUriFromIntent(intent)

        // The player presenter needs the inflated starplayer_view, so it is created after
        // setContentView. Its initView runs before the screen presenter's.
        mStarplayerViewModel = StarPlayerPresenter(this, starplayer_view, this)
        mStarplayerViewModel.initView()
        mStarPlayerViewScreenViewModel.initView()

    }

    override fun onDestroy() {
        // The static running flag is cleared before teardown starts.
        PlayerPresenter.isRunning = false
        super.onDestroy()
        mStarplayerViewModel.onDestroy()
        mStarPlayerViewScreenViewModel.onDestroy()
    }

    /**
     * Volume keys are consumed and routed to the player view. All other keys go to KeyEventManager
     * first, and those it leaves go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            starplayer_view.actionVolumeDown()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            starplayer_view.actionVolumeUp()
            return true
        } else {
            return KeyEventManager.onKeyDown(keyCode, starplayer_view) || super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Key releases go to KeyEventManager first, and only the ones it leaves go to the default
     * handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return KeyEventManager.onKeyUp(keyCode, starplayer_view) || super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The application-wide copy and the activity's intent are both replaced before the URI is
        // applied, so later getIntent calls see the new intent.
        AppApplication.instance.currentIntent = intent
        setIntent(intent)
        applyUriFromIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        mStarplayerViewModel.onPause()
        mStarPlayerViewScreenViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        val check1 = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) && PlayerManager.hasPermission(this))

        val check2 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH

        // True on KITKAT_WATCH and below; above it, true only when PlayerManager.hasPermission is
        // true.
        val bRun = check1 || check2

        //상태 바 숨기기(노티바 없음)
        dimStatusBar(true)
        if (bRun) {
            mStarplayerViewModel.onResume()
            mStarplayerOpts.setKeepPlaybackOnChangeView(false)

            mStarPlayerViewScreenViewModel.registerSystemUiVisibility()
            // For streams, playback is locked while offline and unlocked when online.
            if (mIsStreamingPlaying) {
                if (AppUtils.isOnline(this)) {
                    starplayer_view.setPlayLock(false)
                } else {
                    starplayer_view.setPlayLock(true)
                }
            }
        }
        // The screen presenter resumes even when the permission gate fails.
        mStarPlayerViewScreenViewModel.onResume()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Hides the settings button only when the fragment under the current tag is a
        // DownloadGridFragment.
        val frag = supportFragmentManager.findFragmentByTag(mStarPlayerViewScreenViewModel.mCurrentFragmentTag)
        if (frag != null && frag is DownloadGridFragment) {
            frag.showSettingButton(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val intent = intent
        if (intent != null) {
            val isNormal = starplayer_view.isNormalScreen
            // The mode goes into the activity's intent as an extra, not into outState.
            intent.putExtra("isNormalScreen", isNormal)
        }


    }

    override fun onStart() {
        super.onStart()
        // The screen presenter starts before the permission gate, and the status-bar padding is
        // cleared afterwards in every case.
        mStarPlayerViewScreenViewModel.onStart()

        var bRun: Boolean = false
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && PlayerManager.hasPermission(this))
                || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            bRun = true
        }

        if (bRun) {
            mStarplayerViewModel.onStart()
        }
        dimStatusbarNotNavBar()
    }

    override fun onStop() {
        super.onStop()
        mStarplayerViewModel.onStop()
        mStarPlayerViewScreenViewModel.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-read on every focus change, so an auto-rotate change made in system settings applies
        // when the user returns.
        iRotationScreen = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        // While locked, or when auto-rotate is off, the orientation is pinned to the current mode.
        // With auto-rotate on, the sensor decides, and any other setting value leaves the
        // orientation unchanged.
        if (starplayer_view.isIsLocked) {
            requestedOrientation = if (starplayer_view.isNormalScreen)
                SCREEN_ORIENTATION_PORTRAIT
            else
                SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            //잠금이 해제
            when (iRotationScreen) {
                0 -> { //회전화면 설정 안 함.
                    requestedOrientation = if (starplayer_view.isNormalScreen)
                        SCREEN_ORIENTATION_PORTRAIT
                    else
                        SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                1 -> { //회전화면 설정 함.
                    requestedOrientation = SCREEN_ORIENTATION_SENSOR
                }
            }
        }
    }

    /**
     * Refreshes the download fragment's times before taking the intent. Unlike onNewIntent, it
     * does not update AppApplication.instance.currentIntent.
     */
    override fun setNewIntent(intent: Intent) {
        val fragment = supportFragmentManager.findFragmentByTag(FragmentTags.TAG_DOWNLOAD_FRAGMENT)
        if (fragment != null) {
            (fragment as DownloadGridFragment).updateTimes()
        }
        setIntent(intent)
        applyUriFromIntent(intent)
    }

    override fun update(observable: Observable?, arg: Any?) {
        // Ignores non-String arguments and the usage-access notice; only "IS_FULL_SCREEN" acts. It
        // reads the presenter's isFullScreen, switches mode, then recalculates the screen size.
        if (arg is String && "IS_USAGE_ACCESS_SETTINGS" != arg) {
            if ("IS_FULL_SCREEN" == arg) {
                if (mStarPlayerViewScreenViewModel.isFullScreen) {
                    doFullScreen()
                } else {
                    doNormalScreen()
                }
                calcScreenSize()
            }
        }
    }
}

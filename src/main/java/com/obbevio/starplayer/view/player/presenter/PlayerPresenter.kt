/*
 * Drives the player screen of a StarPlayerViewWrapperActivity: it holds the screen-state flags and
 * responds to the activity's lifecycle callbacks. Construction marks the window secure, stores the
 * launching intent on the application object and sets the shared running flag. setUriFromIntent
 * must run before initView, because initView reads the streaming and subpage fields that
 * setUriFromIntent writes on the activity, then picks a fragment and the full-screen mode. Changes
 * to the two flag properties are broadcast through the ChangeNotifier parent under their key
 * constants, and onClickedSwitchPopup and doExit both end by finishing the activity.
 */
package com.obbevio.starplayer.view.player.presenter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.obbevio.starplayer.AppApplication
import com.obbevio.starplayer.R
import com.obbevio.starplayer.ViewIds
import com.obbevio.starplayer.bridge.HomeFragment
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.common.FragmentTags
import com.obbevio.starplayer.download.grid.DownloadGridFragment
import com.obbevio.starplayer.model.ChangeNotifier

import support.lib.player.common.core.PlayerManager

import kr.co.tellalio.starplayer.player.MediaIntent
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.view.activity.StarPlayerViewWrapperActivity
import kr.co.tellalio.starplayer.view.custom.StarPlayerView

/**
 * Every view lookup and window change goes through this activity, which the presenter keeps for
 * its whole life.
 */
class PlayerPresenter(private val activity: StarPlayerViewWrapperActivity) : ChangeNotifier() {
    //--------------------------------------- Constant/Companion ---------------------------------
    companion object {
        /**
         * Keys passed to setChangedAndNotify, so observers can tell which property changed.
         */
        const val IS_FULL_SCREEN = "IS_FULL_SCREEN"
        const val IS_USAGE_ACCESS_SETTINGS = "IS_USAGE_ACCESS_SETTINGS"
        /**
         * Height-to-width ratio used by calcScreenSize: 9/16 is 0.5625, so a 1080 px wide screen
         * gives a player 607 px tall (607.5, truncated by toInt).
         */
        val PLAYER_DAR_NUM = 9.0f // Aspect Ratio
        val PLAYER_DAR_DEN = 16.0f
        const val REQUEST_PERMISSION_CHECKED = 22
        const val REQUEST_OVERAY_CODE = 1004
        /**
         * Lives in the companion, so one flag is shared by every presenter in the process; the
         * constructor sets it to true.
         */
        private var running = false
        var isRunning: Boolean
            get() = running
            set(running) {
                // The qualified name is needed because the setter parameter shadows the companion
                // field.
                PlayerPresenter.running = running
            }
    } //--------------------------------------- View Variables -------------------------------------
    //-----------------------------------------------------
    // Usage Access Permission
    //-----------------------------------------------------
    var isUsageAccessSettings = false
        set(usage) {
            // Assigned before notifying, so observers reading the property in the callback see the
            // new value; every set notifies, even when the value is unchanged.
            field = usage
            setChangedAndNotify(IS_USAGE_ACCESS_SETTINGS)
        }

    var isFullScreen = false
        set(fullScreen) {
            field = fullScreen
            setChangedAndNotify(IS_FULL_SCREEN)
        }

    /**
     * Tag used by showFragment when it replaces the placeholder; it changes to the webview tag
     * only for a HomeFragment shown while streaming with an active subpage.
     */
    var mCurrentFragmentTag = FragmentTags.TAG_DOWNLOAD_FRAGMENT

    /**
     * Written by calcScreenSize; zero until that runs.
     */
    var mScreenWidthPx = 0

    var mScreenHeightPx = 0
    //--------------------------------------- Initializer ----------------------------------------
    init {
        // FLAG_SECURE makes the system treat the window content as secure, which blocks
        // screenshots and display on non-secure outputs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // 여기에서 현재 intent를 저장하자.
        AppApplication.instance.currentIntent = activity.intent

        isRunning = true

        // Lets the window lay out over the whole screen, including the status bar area.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
    }
    //--------------------------------------- Overriding Methods ---------------------------------
    fun onBackPressed() {
        // Back Button을 누를 때는 아무 일도 하지 않는다.
    }

    //--------------------------------------- Routine Methods ------------------------------------
    fun onResume() {
        // The flag becomes true before the settings screen opens, and nothing in this class sets
        // it back to false, so the screen opens at most once even if access is still missing on
        // return.
        if (!isUsageAccessSettings && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!PlayerManager.hasPermission(activity)) {
                isUsageAccessSettings = true
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                // The result comes back to the activity under this request code.
                activity.startActivityForResult(intent, AppHelper.MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS)
            }
        }
    }

    fun onPause() {
        // Removing the listener on pause stops visibility callbacks from reaching a paused
        // activity; registerSystemUiVisibility must be called again to restore it.
        unregisterSystemUiVisibility()
    }

    fun onStart() {
        if (!I.P.isOnline(activity)) {
            if (activity.mIsStreamingPlaying) {
            }
        }
    }

    fun onDestroy() {
        // Drops the intent stored by the constructor, so the application no longer holds this
        // screen's intent.
        AppApplication.instance.currentIntent = null
    }

    fun onStop() {}

    //--------------------------------------- User Methods ---------------------------------------
    fun setUriFromIntent(intent: Intent?) {
        // A null intent leaves all activity fields as they were.
        if (intent != null) {
            // The intent is parsed once, and its streaming flag and subpage are stored on the
            // activity for initView to read.
            val mi = MediaIntent(intent)
            activity.mIsStreamingPlaying = mi.mIsStreamingPlaying
            activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).setMediaIntent(mi)
            activity.mSubpage = mi.mSubpage
        }
    }

    fun initView() {
        // Null, empty or the literal text "null" all count as having no subpage; any other value
        // leaves mIsActiveSubpage as it was.
        if (activity.mSubpage == null || TextUtils.isEmpty(activity.mSubpage!!) || activity.mSubpage == "null")
            activity.mIsActiveSubpage = false
        // Streaming with an active subpage shows HomeFragment, streaming without one shows no
        // fragment, and anything else shows DownloadGridFragment.
        if (activity.mIsStreamingPlaying) {
            if (activity.mIsActiveSubpage)
                showFragment(HomeFragment())
        } else {
            showFragment(DownloadGridFragment())
        }

        applyFullScreenFromIntent()
    }

    /**
     * Fullscreen (landscape) or Normalscren (portrait)
     */
    private fun applyFullScreenFromIntent() {
        var isFullSreen = false
        if (activity.intent.extras != null) {
            // With no extras the result is normal screen; with extras but no isNormalScreen key,
            // getBoolean returns false, which gives full screen.
            isFullSreen = !activity.intent.extras!!.getBoolean("isNormalScreen")
        }

        // Set through the property setter, so observers always get an IS_FULL_SCREEN notification.
        this.isFullScreen = isFullSreen
    }

    fun registerSystemUiVisibility() {
        val decorView = activity.window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            // If the fullscreen flag is cleared, dim the status bar again
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) { // 화면 터치시 전체 화면 모드로 전환
                activity.dimStatusBar(true)
            }
        }
        // This assignment replaces any other visibility flags on the decor view, leaving only
        // navigation hiding.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    fun unregisterSystemUiVisibility() {
        val decorView = activity.window.decorView
        decorView.setOnSystemUiVisibilityChangeListener(null)
    }

    /**
     * StarPlayer의 portrait, landscape 화면을 결정한다.
     */
    fun calcScreenSize() {// Get screen size
        // Older platforms read displayMetrics; newer ones ask the default Display for its size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            val dm = activity.resources.displayMetrics
            mScreenWidthPx = dm.widthPixels
            mScreenHeightPx = dm.heightPixels
        } else {
            val display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            mScreenWidthPx = size.x
            mScreenHeightPx = size.y
        }

        // Calculate if needed
        val starPlayerView = activity.findViewById<StarPlayerView>(ViewIds.starplayer_view)
        // In normal screen, streaming without a subpage fills the parent, centred vertically on
        // black; otherwise the player takes the full width and a 16:9 height. Any other screen
        // mode fills the parent.
        if (starPlayerView.isNormalScreen) {
            val params: RelativeLayout.LayoutParams
            // Update proper size of StarMainView : change by aspect ratio,height
            if (!activity.mIsActiveSubpage && activity.mIsStreamingPlaying) {
                params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                activity.findViewById<RelativeLayout>(ViewIds.layout_player_view).gravity =
                    Gravity.CENTER_VERTICAL
                activity.findViewById<RelativeLayout>(ViewIds.layout_player_view)
                    .setBackgroundColor(Color.BLACK)
            } else {
                params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (mScreenWidthPx * (PLAYER_DAR_NUM / PLAYER_DAR_DEN)).toInt()
                )
            }
            val layoutPlayerView = activity.findViewById<RelativeLayout>(ViewIds.layout_player_view)
            layoutPlayerView.layoutParams = params
        } else {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            )
            activity.findViewById<RelativeLayout>(ViewIds.layout_player_view).layoutParams = params
        }

    }

    fun onClickedSwitchPopup() {
        // Returns early so a call made while the activity is already finishing sets no second
        // result.
        if (activity.isFinishing) return

        // 현재 인텐트에 normalscreen 정보를 추가한다.
        activity.intent.putExtra(
            "isNormalScreen",
            activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).isNormalScreen
        )
        // 현재 인텐트에 seekTo 정보를 추가한다.
        activity.intent.putExtra(
            "index",
            activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).getSavedIndex()
        )

        // The intent is handed over at this point, after isNormalScreen and index have been added
        // but before url, contentId and currentPosition.
        AppApplication.instance.setIntentReturnFromPopup(activity.intent)

        // 화면 전환 시 재생을 유지하도록 한다.
        activity.mStarplayerOpts!!.setKeepPlaybackOnChangeView(true)

        if (activity.findViewById<StarPlayerView>(ViewIds.starplayer_view) != null) {
            activity.intent.putExtra(
                "url",
                activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).GetOriginUrl()
            )
            activity.intent.putExtra(
                "contentId",
                activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).getContentId()
            )
            activity.intent.putExtra(
                "currentPosition",
                activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).getCurrentPosition()
            )
            // The result is the activity's own launch intent, carrying every extra added above.
            activity.setResult(Activity.RESULT_OK, activity.intent)
        }
        activity.finish()
    }

    /**
     * 플레이어를 종료한다.
     */
    fun doExit(intent: Intent?) {
        // Returns early so a call made while the activity is already finishing has no effect.
        if (activity.isFinishing) return

        /*
          intent 가 null 이 아니면 플레이어를 멈춘 후 해당 intent 를 실행한다.
        */
        if (intent != null) {
            // Unlike the popup switch, playback is not kept: the option is cleared and the player
            // stopped before the given activity starts.
            activity.mStarplayerOpts!!.setKeepPlaybackOnChangeView(false)
            activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).onStop()
            activity.startActivity(intent)
        } else {
            // With no target, a new intent carries the url, content id and position back to the
            // caller, and then the player is stopped.
            val resultIntent = Intent()
            resultIntent.putExtra("url", activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).GetOriginUrl())
            resultIntent.putExtra("contentId", activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).getContentId())
            resultIntent.putExtra(
                "currentPosition",
                activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).getCurrentPosition()
            )
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.mStarplayerOpts!!.setKeepPlaybackOnChangeView(false)
            activity.findViewById<StarPlayerView>(ViewIds.starplayer_view).onStop()
        }
        activity.finish()
    }

    /**
     * Show the given fragment in the activity's fragment placeholder
     * @param newFragment A new targeted fragment which is wanted to show in the activity.
     */
    private fun showFragment(newFragment: Fragment?) {
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        // A HomeFragment in streaming-subpage mode gets the webview tag and the subpage URL, and a
        // DownloadGridFragment in any other mode gets the download tag; any other pairing keeps
        // the previous tag.
        if (activity.mIsStreamingPlaying && activity.mIsActiveSubpage) {
            if (newFragment is HomeFragment) {
                mCurrentFragmentTag = FragmentTags.TAG_WEBVIEW_FRAGMENT
                newFragment.initWebUrl(activity.mSubpage, false)
            }
        } else {
            if (newFragment != null)
                if (newFragment is DownloadGridFragment) {
                    mCurrentFragmentTag = FragmentTags.TAG_DOWNLOAD_FRAGMENT
                }
        }

        // The transaction is committed only when a fragment was given.
        if (newFragment != null) {
            // replace removes whatever fragment is in fragment_placeholder and adds the new one
            // under the chosen tag.
            fragmentTransaction.replace(R.id.fragment_placeholder, newFragment, mCurrentFragmentTag)
            fragmentTransaction.commit()
        }
    }
}

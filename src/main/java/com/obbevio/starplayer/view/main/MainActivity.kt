/*
 * Hosts the app's main screen: two fragments (a download grid and a home/web fragment) shown one
 * at a time, a sliding-up download panel and a floating action menu. `MainPresenterImpl` runs the
 * download work and calls back through the `MainView` overrides (`setAdapter`, `listCount`,
 * `downloading`, `sendCallBack`, `streaming`) to update the panel, the list and the fragments.
 * `onCreate` fills the fragment list, wires the panel buttons, creates the presenter and only then
 * loads the initial downloads, since that step needs the presenter. `showFragment` is the single
 * place that switches fragments; it records the current tag, the current fragment and the back
 * listener that `onBackPressed` later uses.
 */
package com.obbevio.starplayer.view.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obbevio.starplayer.R
import com.obbevio.starplayer.callback.BackListener
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.startup.AppStartup
import com.obbevio.starplayer.common.FragmentTags
import com.obbevio.starplayer.bridge.HomeFragment
import com.obbevio.starplayer.download.grid.DownloadGridFragment
import com.obbevio.starplayer.fragment.download.adapter.DownloadListAdapter
import com.obbevio.starplayer.log.ScmsLogReporter
import com.obbevio.starplayer.view.main.download.SlideDownloadView
import com.obbevio.starplayer.view.settings.SettingsActivity
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import support.lib.player.common.core.download.DownloadModel
import kr.co.tellalio.filedownloader.manager.TasksManager
import kr.co.tellalio.filedownloader.manager.util.DownloadLocalSave
import kr.co.tellalio.libstarplayerview.lib.BackPressCloseHandler
import kr.co.tellalio.libstarplayerview.lib.TouchControlFrameLoyout
import com.github.clans.fab.FloatingActionMenu
import com.liulishuo.filedownloader.model.FileDownloadStatus
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.SCMSLogManager
import kr.co.tellalio.starplayer.util.ScreenShotContentObserver
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity(), MainView, AppPreferences.IAppPreferencesListener {

    /**
     * Order matters: index 0 is the download grid and index 1 the home fragment, as set in
     * `onCreate`; `getFragment` falls back on these indices.
     */
    lateinit var fragments: List<Fragment>
    /**
     * Set by `getFragment` as a side effect, so it changes whenever a tag is looked up, not only
     * when a transaction is committed.
     */
    var mCurrentFragment: Fragment? = null

    /**
     * Set by `showFragment` when the shown fragment implements `BackListener`; `onBackPressed`
     * then hands the key to it and skips the default handling.
     */
    private var backPressFragment: BackListener? = null
    private lateinit var mainPresenter: MainPresenter
    private lateinit var slidingDownView: SlideDownloadView
    private lateinit var mBackPressCloseHandler: BackPressCloseHandler
    private lateinit var appStartup: AppStartup

    /**
     * Starts on the home tag, so `onResumeFragments` shows the home fragment first; it is updated
     * only after `showFragment` commits a transaction.
     */
    var mCurrentFragmentTag: String = FragmentTags.TAG_WEBVIEW_FRAGMENT
    // 스크린삿 기능
    private val contentObserver = object : ScreenShotContentObserver(MainActivityHandler(), this) {
        override fun onScreenShot(path: String, fileName: String) {
        }
    }
    /**
     * The no-argument `Handler` constructor binds to the looper of the thread that creates it;
     * `handleMessage` only defers to the base class.
     */
    class MainActivityHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Needs `onCreate` to have run, because `mainPresenter` is `lateinit`.
     */
    fun addDownload(datas: MutableList<DownloadModel>) {
        mainPresenter.webDownloadStart(datas)
    }

    /**
     * Only two tags react: from the download grid the back action returns to home, and from home
     * it goes to `BackPressCloseHandler`; any other tag is ignored.
     */
    fun backPressedClose(tag: String) {
        if (tag == FragmentTags.TAG_DOWNLOAD_FRAGMENT) {
            showFragment(FragmentTags.TAG_WEBVIEW_FRAGMENT)
        } else if (tag == FragmentTags.TAG_WEBVIEW_FRAGMENT) {
            mBackPressCloseHandler.onBackPressed()
        }
    }

    // 하단 플로팅 버튼 클릭 함수
    fun clickFloatActionButton(v: View) {
        val id = v.id
        findViewById<FloatingActionMenu>(R.id.menu_action).close(true)

        when (id) {
            R.id.menu_download -> showFragment(FragmentTags.TAG_DOWNLOAD_FRAGMENT)
            R.id.menu_home -> showFragment(FragmentTags.TAG_WEBVIEW_FRAGMENT)
            R.id.menu_setting -> startSettings()
        }
    }
    // show slidingUpPanel bottom view
    override fun downloading(downloadModel: DownloadModel, status: Int, sofar: Long, total: Long, hasDownloadInProgress: Boolean) {

        val adapter = findViewById<RecyclerView>(R.id.download_list).adapter

        this.slidingDownView.sendDownloadEvent(
            downloadModel,
            status,
            sofar,
            total,
            adapter!!.itemCount
        )

        (mCurrentFragment as? HomeFragment)?.sendDownloadEvent(downloadModel, status, sofar, total)
        // A completed download rescans the grid only when the grid is the current fragment; the
        // home fragment already got the event above.
        if (status == FileDownloadStatus.completed.toInt()) {// 현재 화면이 다운로드 목록이라면 목록을 갱신한다
            if (mCurrentFragment is DownloadGridFragment) {
                (mCurrentFragment as DownloadGridFragment).scanMediaItems()
            }
        } else if (status == FileDownloadStatus.error.toInt()) {
            Log.e("testLog", "fileDownload Error2222")
        }

        // Posting to the main looper keeps the label change on the UI thread whatever thread
        // reports progress; the pause/start click handler compares against this label text.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                if (TasksManager.getInstance().isRunning) {
                    this@MainActivity.slidingDownView.actionDownloadPasue
                        .setText(
                            resources!!.getString(R.string.string_pause)
                        )
                } else {
                    this@MainActivity.slidingDownView.actionDownloadPasue
                        .setText(
                            resources!!.getString(R.string.string_all_download)
                        )
                }
            }
        })
    }
    // float button hideShow
    fun floatingMenuDownVisible(visibility: Int) {
        if (visibility == View.GONE) {
            if (mainPresenter != null) {
                mainPresenter.actionDownloadPasue()
                mainPresenter.actionDownloadDelete()

                val localSave = DownloadLocalSave(this)
                localSave.removeDownloadLocalModels()
            }
        }
    }

    /** fragment check */
    fun getFragment(fragmentTag: String): Fragment? {
        var fragment = supportFragmentManager.findFragmentByTag(fragmentTag)

        if (fragment != null) {
            mCurrentFragment = fragment
            return fragment
        }
        if (fragmentTag == FragmentTags.TAG_DOWNLOAD_FRAGMENT) {
            mCurrentFragment = this.fragments[0]

            return mCurrentFragment
        } else if (fragmentTag == FragmentTags.TAG_WEBVIEW_FRAGMENT) {
            mCurrentFragment = this.fragments[1]

            return mCurrentFragment
        }
        return null
    }

    /**
     * With items, the float menu is lifted by the panel's height and the count is shown; with
     * none, the panel is shrunk to 0 and the grid rescanned.
     */
    override fun listCount(hasDownloadInProgress: Boolean) {
        val params = findViewById<FrameLayout>(R.id.fl_menu_float) // find FrameLayout
            .layoutParams as FrameLayout.LayoutParams

        val adapter: RecyclerView.Adapter<*> = findViewById<RecyclerView>(R.id.download_list).adapter!!

        if (adapter.itemCount > 0) {
            this.slidingDownView.tvCount!!.text = String.format(resources.getString(R.string.download_count), adapter.itemCount)

            var height = this.slidingDownView.height
            // Before the panel view is measured its height is 0, so 177 px is used; the menu then
            // sits 177 px up and the panel gets the same height.
            if (this.slidingDownView.height == 0) {
                height = 177
            }
            params.bottomMargin = height

            findViewById<FrameLayout>(R.id.fl_menu_float).layoutParams = params
            postPanelHeight(height, params)

            if (TasksManager.getInstance().isRunning) {
                this.slidingDownView.actionDownloadPasue.text = resources.getString(R.string.string_pause)
            } else {
                this.slidingDownView.actionDownloadPasue.text = resources.getString(R.string.string_all_download)
            }
        } else {
            // `params` is the same object the delayed runnable assigns, so setting the margin to 0
            // after posting still applies when the runnable runs 100 ms later.
            postPanelHeight(0, params)
            params.bottomMargin = 0

            if (mCurrentFragment is DownloadGridFragment) {
                (mCurrentFragment as DownloadGridFragment).scanMediaItems()
            }
        }
    }

    /**
     * A successful streaming result ends the presenter and closes this screen; other results reach
     * the home fragment only while it is current.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == I.P.MEDIA_STREAMING_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                mainPresenter.onDestroy()
                finish()
            }
        } else if (mCurrentFragmentTag == FragmentTags.TAG_WEBVIEW_FRAGMENT) {
            getFragment(mCurrentFragmentTag)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 백키 처리시 메인 제어가 필요한 경우 각 프래그 먼트에서 적절하게 처리
     */
    override fun onBackPressed() {
        // Back is consumed in steps: an expanded panel collapses first, then an open menu closes,
        // then the fragment listener runs, and only then the default back.
        if (findViewById<SlidingUpPanelLayout>(R.id.main_sliding_panel_layout)!!.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            findViewById<SlidingUpPanelLayout>(R.id.main_sliding_panel_layout).panelState =
                SlidingUpPanelLayout.PanelState.COLLAPSED
        } else if (findViewById<FloatingActionMenu>(R.id.menu_action)!!.isOpened) {
            findViewById<FloatingActionMenu>(R.id.menu_action).close(true)
        } else {
            if (backPressFragment != null) {
                backPressFragment!!.onBack()
                return
            }

            super.onBackPressed()
        }
    }

    override fun onChangedPreference(prefKey: String) {
        if (prefKey == "user_name") {
        }
    }

    /** Activity life Cycle  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // `AppHelper.fragments` is shared and rebuilt on each create; fragments the manager
        // restored under their tags are reused, so a recreated activity does not add duplicates.
        AppHelper.fragments.clear()
        AppHelper.fragments.add(supportFragmentManager.findFragmentByTag(FragmentTags.TAG_DOWNLOAD_FRAGMENT) ?: DownloadGridFragment())
        AppHelper.fragments.add(supportFragmentManager.findFragmentByTag(FragmentTags.TAG_WEBVIEW_FRAGMENT) ?: HomeFragment())

        fragments = AppHelper.fragments

        this@MainActivity.slidingDownView = SlideDownloadView(this@MainActivity)
        this@MainActivity.mBackPressCloseHandler = BackPressCloseHandler(this)

        // 하단 sliding panel
        if (this@MainActivity.slidingDownView == null) {
            finish()
            return
        }

        // Index 0 puts the panel view first in its parent.
        findViewById<LinearLayout>(R.id.ll_download_root).addView(this.slidingDownView, 0)
        // 다운로드 버튼
        this@MainActivity.slidingDownView.actionDownloadPasue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button's label is the toggle state: it reads the pause string while tasks
                // run, as set by `downloading` and `listCount`.
                if (slidingDownView.actionDownloadPasue.text == getString(R.string.string_pause)) {
                    mainPresenter.actionDownloadPasue()
                } else {
                    mainPresenter.actionDownloadStart()
                }
            }
        })

        // 삭제 버튼
        this@MainActivity.slidingDownView.actionDownloadDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 다운로드 중이면 삭제 불가
                if (!TasksManager.getInstance().isRunning) {
                    mainPresenter.actionDownloadDelete()
                } else {
                    Toast.makeText(
                        this@MainActivity,
                        getString(R.string.downloading_try_again_after_stopping),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })


        setupFloatingMenu()

        // 슬라이딩업 패널
        findViewById<SlidingUpPanelLayout>(R.id.main_sliding_panel_layout).addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, f: Float) {
            }

            override fun onPanelStateChanged(
                panel: View,
                previousState: SlidingUpPanelLayout.PanelState,
                newState: SlidingUpPanelLayout.PanelState
            ) {
                updatePanelState(newState)
            }
        })

        // The panel starts closed with zero height, so it stays hidden until `listCount` gives it
        // a height.
        this@MainActivity.slidingDownView.panelStatus(false)
        findViewById<SlidingUpPanelLayout>(R.id.main_sliding_panel_layout)!!.setPanelHeight(0)

        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.download_list).layoutManager = linearLayoutManager
        // Must be created before `loadInitialDownloads`, which calls into it right after.
        this.mainPresenter = MainPresenterImpl(this, this)

        loadInitialDownloads()

        // The log listener is set before `AppStartup` runs; permission results are forwarded to
        // `appStartup` in `onRequestPermissionsResult`, so it must exist by then.
        SCMSLogManager.getInstance().setiScmsLogLIstener(ScmsLogReporter)
        appStartup = AppStartup(this)
        appStartup.onCreate()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        appStartup.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        mainPresenter.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()

        mainPresenter.onPause()
        // Paired with the registration in `onResume`, so the observer only runs while this screen
        // is in the foreground.
        contentResolver.unregisterContentObserver(contentObserver)
    }

    override fun onResume() {
        super.onResume()
        mainPresenter.onResume()
        I.A.addListener(this)

        contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true, contentObserver
        )
    }

    /**
     * Runs after the fragments resume, re-showing the saved tag; `showFragment` hides every added
     * fragment and shows the target again.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        showFragment(mCurrentFragmentTag)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Re-read on every focus change so a change to the system auto-rotate setting applies on
        // return: 0 (or the keep-portrait setting) locks portrait, 1 follows the sensor, other
        // values leave orientation unchanged.
        var rotationStatus = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)

        // Portrait wins whenever auto-rotate is off or the fix-portrait preference is set, even if
        // the setting is 1.
        if (rotationStatus == 0 || AppPreferences.getInstance().getPrefFixPortrait(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (rotationStatus == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    /**
     * Only the first `HomeFragment` in the list receives the data; the loop stops there.
     */
    override fun sendCallBack(data: JSONObject) {
        for (fragment in fragments) {
            if (fragment is HomeFragment) {
                fragment.sendCallBack(this, data)
                break
            }
        }
    }

    override fun setAdapter(adapter: DownloadListAdapter) {
        val recyclerView = findViewById<RecyclerView>(R.id.download_list);
        recyclerView.adapter = adapter
    }

    // StarPlayer
    override fun streaming(data: JSONObject) {
        // A `JSONException` from the streaming start is printed and swallowed, so the screen stays
        // open.
        try {
            AppHelper.streaming(this, false, data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // 플로팅 메뉴 셋업
    private fun setupFloatingMenu() {

        // The curve is `(v-1)²·(3(v-1)+2)+1`; it maps 0→0 and 1→1 and overshoots in between, e.g.
        // v=0.8 gives 0.04·1.4+1 = 1.056. Each frame of the open animation makes the fragment area
        // intercept touches.
        findViewById<FloatingActionMenu>(R.id.menu_action).setIconAnimationOpenInterpolator { v ->
            findViewById<TouchControlFrameLoyout>(R.id.fragment_placeholder)
                .setInterceptTouchEvent(true)

            (v - 1.0f) * (v - 1.0f) * ((1.0f + 2.0f) * (v - 1.0f) + 2.0f) + 1.0f
        }

        // The close animation turns touch interception back off, so the fragment area takes
        // touches again once the menu closes.
        findViewById<FloatingActionMenu>(R.id.menu_action).setIconAnimationCloseInterpolator { v ->
            findViewById<TouchControlFrameLoyout>(R.id.fragment_placeholder)
                .setInterceptTouchEvent(false)

            (v - 1.0f) * (v - 1.0f) * ((1.0f + 2.0f) * (v - 1.0f) + 2.0f) + 1.0f
        }

        findViewById<FloatingActionMenu>(R.id.menu_action).setOnTouchListener(object : View.OnTouchListener {
            // Returning false lets the menu still handle the touch after it has been told to
            // close.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                findViewById<FloatingActionMenu>(R.id.menu_action).close(true)

                return false
            }
        })
    }

    // 하단 패널 상태 업데이트
    private fun updatePanelState(state: SlidingUpPanelLayout.PanelState) {
        val adapter = findViewById<RecyclerView>(R.id.download_list).adapter

        if (state == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            // `adapter!!` assumes `setAdapter` ran before any panel state change.
            if (adapter!!.getItemCount() == 0) {
                findViewById<SlidingUpPanelLayout>(R.id.main_sliding_panel_layout)!!.setPanelHeight(0)
            }

            findViewById<FloatingActionMenu>(R.id.menu_action).isAnimated = true
            findViewById<FloatingActionMenu>(R.id.menu_action).visibility = View.VISIBLE
            slidingDownView.panelStatus(false)
        } else if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            findViewById<FloatingActionMenu>(R.id.menu_action).isAnimated = true
            findViewById<FloatingActionMenu>(R.id.menu_action).visibility = View.GONE
            slidingDownView.panelStatus(true)
        }
    }

    // 설정 화면으로 이동
    private fun startSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
    }

    // 화면 전환
    private fun showFragment(fragmentTag: String) {
        // If no fragment matches, nothing is committed and the tag is kept, but `getFragment` may
        // still have changed `mCurrentFragment`.
        val fragment = getFragment(fragmentTag)
        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()

            for (item in fragments) { //전체 찾아서 숨김
                if (item.isAdded) {
                    transaction.hide(item)
                }
            }

            if (fragment.isAdded) {
                transaction.show(fragment)
            } else {
                // New fragments are added under their tag, which is how `getFragment` and
                // `onCreate` find them again later.
                transaction.add(R.id.fragment_placeholder, fragment, fragmentTag)
            }

            transaction.commit()
            mCurrentFragmentTag = fragmentTag
        }

        // The back listener is replaced only when the fragment implements `BackListener`.
        if (fragment is BackListener) {
            setBackPressFragment(fragment)
        }
    }

    // 백 콜백 리스너
    private fun setBackPressFragment(listener: BackListener) {
        this.backPressFragment = listener
    }

    // 초기 다운로드 목록 로드
    private fun loadInitialDownloads() {

        // The launch intent goes to the presenter before the first item, so the presenter has it
        // when `addAllItem` runs.
        mainPresenter.setIntent(intent)

        // The first item has an empty JSON object, the user id, `true` and the configured
        // `mediaguard.referer` property.
        var data = DownloadModel(JSONObject(),
                                I.A.getUserId(this),
                                true,
                                StarPlayerOptions.getProperty("mediaguard.referer"))

        mainPresenter.addAllItem(arrayListOf(data))
        this@MainActivity.slidingDownView.panelStatus(true)
    }

    /**
     * After a 100 ms delay on a `Handler` bound to the calling thread's looper, sets the panel
     * height and the float-menu layout; a height of 0 also forces the panel to collapse.
     */
    private fun postPanelHeight(height: Int, params: FrameLayout.LayoutParams) {
        val handler = Handler()

        handler.postDelayed(object : Runnable {
            override fun run() {
                this@MainActivity.findViewById<SlidingUpPanelLayout>(R.id.main_sliding_panel_layout)!!.setPanelHeight(height)
                findViewById<FrameLayout>(R.id.fl_menu_float).layoutParams = params

                if (height == 0) {
                    findViewById<SlidingUpPanelLayout>(R.id.main_sliding_panel_layout).panelState =
                        SlidingUpPanelLayout.PanelState.COLLAPSED
                }
            }
        }, 100)
    }
}

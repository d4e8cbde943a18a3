/*
 * Shows downloaded media in a grid or a single-column list inside a swipe-to-refresh layout.
 * Lifecycle events and button clicks go to a MediaPresenter, which owns the list adapter and calls
 * back through the MediaView methods. Adapter positions chosen for deletion are kept in
 * removeItemPositions under lock and exposed through containRemoveItemArray and
 * getmArrayRemoveItemPositions; the all-select toggle and the settings layout reset that
 * selection. Playing an item first reports the opening through LmsNetworkClient: a "Y" result
 * stores the current date string under ONLIEN_DATE_PREFERENCE and plays. No network, a failed call
 * or an unreadable response falls back to a rule that plays only within 14 days of that stored
 * date. presenter is created in onCreate and must exist before onViewCreated attaches the view and
 * initialises the library.
 */
package com.obbevio.starplayer.download.grid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.obbevio.starplayer.AppApplication
import com.obbevio.starplayer.R
import com.obbevio.starplayer.ViewIds
import com.obbevio.starplayer.callback.BackListener
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.common.FragmentTags
import com.obbevio.starplayer.fragment.download.adapter.MediaListAdapter
import com.obbevio.starplayer.model.ContentApi
import com.obbevio.starplayer.network.LmsNetworkClient
import com.obbevio.starplayer.view.main.MainActivity
import support.lib.player.common.core.util.DeviceInfo
import kr.co.tellalio.libstarplayerview.lib.AutoFitRecyclerView
import kr.co.tellalio.libstarplayerview.lib.SingleLinesTextView
import kr.co.tellalio.starplayer.download.model.ScmsItemRemove
import kr.co.tellalio.starplayer.model.network.ReceiveAPI
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.media.MediaUtils
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayer.view.activity.StarPlayerViewWrapperActivity
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * Implements MediaView so the presenter can drive the screen, and ReceiveAPI so LmsNetworkClient
 * can report back to successRestAPI and failRestAPI.
 */
class DownloadGridFragment : TitledFragment(), SwipeRefreshLayout.OnRefreshListener, BackListener, View.OnClickListener, MediaView, ReceiveAPI {
    /**
     * Assigned in onCreate; as a lateinit property, any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MediaPresenter
    lateinit var mViewNomedia: View

    lateinit var mGridView: AutoFitRecyclerView

    /**
     * Holds adapter positions, not items, so an entry refers to whatever row is at that index in
     * the current adapter order.
     */
    private val removeItemPositions = ArrayList<Int>()
    /**
     * Monitor taken around the updates of removeItemPositions; Kotlin's synchronized is reentrant,
     * so removeItemPosition can lock again while notifyDeleteCheckChanged already holds it.
     */
    private val lock = Any()

    /**
     * Removes every occurrence of position. It walks backwards so that removeAt does not shift
     * indices still to be visited: for [3, 5, 3] and position 3 it removes index 2 and then index
     * 0, leaving [5].
     */
    private fun removeItemPosition(position: Int) {
        synchronized(lock) {
            val size = removeItemPositions.size
            for (i in size - 1 downTo 0) {
                val itemPosition = removeItemPositions[i]
                if (itemPosition == position) removeItemPositions.removeAt(i)
            }
        }
    }

    /**
     * Mirrors the selected state of the all-select button; true only while every adapter position
     * is in the selection.
     */
    var mAllSelectToggle = false

    /**
     * Switches between selecting positions 0 to count-1 and selecting none. Clearing first means
     * the result never mixes with earlier single checks. For example, with 3 items and the toggle
     * off you get [0, 1, 2] and true; the next call gives an empty list and false. With an empty
     * adapter the toggle is forced off and the method returns before flipping.
     */
    private fun toggleAllSelect() {
        val downloadCount = presenter.getDownloadListAdapter()!!.itemCount
        synchronized(lock) { removeItemPositions.clear() }
        if (downloadCount <= 0) {
            mAllSelectToggle = false
            requireView().findViewById<TextView>(ViewIds.iv_all_select).setSelected(mAllSelectToggle)
            return
        }
        mAllSelectToggle = !mAllSelectToggle
        for (i in 0..downloadCount - 1) {
            synchronized(lock) { if (mAllSelectToggle) removeItemPositions.add(i) }
        }
        requireView().findViewById<TextView>(ViewIds.iv_all_select).setSelected(mAllSelectToggle)
        // Redraws every row so each one shows the new selection state.
        presenter.getDownloadListAdapter()!!.notifyItemRangeChanged(0, downloadCount)
    }

    /**
     * Reports whether the given adapter position is currently marked for deletion.
     */
    override fun containRemoveItemArray(position: Int): Boolean {
        return removeItemPositions.contains(position)
    }

    private fun goToPrevDirectory() {
        presenter.doPrevLocation()
    }

    /**
     * Both onResume and onViewCreated call this, so it runs twice when the fragment first appears.
     * The steps are: show the spinner, resume the presenter, reapply the column layout and set the
     * title. The settings button is hidden only when the host is StarPlayerViewWrapperActivity.
     */
    private fun refreshScreen() {
        if (activity is StarPlayerViewWrapperActivity) {
            showSettingButton(false)
        }

        AppHelper.showMediaLoadingProgress(
            activity!!,
            view?.findViewById<CircularProgressView>(ViewIds.loading_progress)
        )

        presenter.onResume()
        updateGridLayout()

        displayCurrentLocationTitle()

        // The spinner is hidden after a fixed 500 ms, whether or not the presenter has finished
        // loading, unless the view is gone by then. Handler() binds to the calling thread's looper,
        // which is the main thread in these lifecycle calls.
        Handler().postDelayed(
            {
                AppHelper.hideMediaLoadingProgress(
                    activity, (view ?: return@postDelayed).findViewById<CircularProgressView>(
                        ViewIds.loading_progress
                    )
                )
            }, 500
        )
    }

    /**
     * Does nothing until both the view and the activity exist. The R.bool.list_mode resource
     * chooses the layout. Grid mode computes the column width from the thumbnail width and the
     * default margin. List mode forces one column.
     */
    private fun updateGridLayout() {
        if (null != view && null != activity) {
            val res = getResources()
            val list_mode = res.getBoolean(R.bool.list_mode)
            val metrics = DisplayMetrics()
            val wm = activity!!.windowManager
            wm.defaultDisplay.getMetrics(metrics)

            if (!list_mode) {
                // -1 lets the grid fit as many columns as the width allows
                mGridView.setNumColumns(-1)
                mGridView.columnWidth = mGridView.getPerfectColumnWidth(
                    res.getDimensionPixelSize(R.dimen.grid_card_thumb_width),
                    res.getDimensionPixelSize(R.dimen.default_margin)
                )
            } else {
                mGridView.setNumColumns(1)
            }
            // The adapter gets the same flag, so row layouts match the column setup chosen above.
            presenter.getDownloadListAdapter()!!.isListMode = list_mode
        }
    }

    /**
     * Empties the adapter and then redisplays, which makes the empty-state image appear.
     */
    override fun clearDisplay(clearSelection: Boolean) {
        presenter.getDownloadListAdapter()!!.clear()
        display()
    }

    /**
     * Posted to the UI thread so the presenter can call it from another thread. With no activity
     * attached, nothing is updated.
     */
    override fun display() {
        if (activity != null) {
            activity!!.runOnUiThread {
                presenter.getDownloadListAdapter()!!.notifyDataSetChanged()

                // The iv_nomedia image is visible only when the adapter has zero items.
                if (presenter.getDownloadListAdapter()!!.itemCount > 0)
                    requireView().findViewById<ImageView>(ViewIds.iv_nomedia).setVisibility(View.INVISIBLE)
                else
                    requireView().findViewById<ImageView>(ViewIds.iv_nomedia).setVisibility(View.VISIBLE)
                mGridView.requestFocus()
            }
        }
    }

    override fun displayCurrentLocationTitle() {
        // Returns early when the fragment is not added, because requireView and activity!! below
        // would throw.
        if (!isAdded) return

        if (presenter.isNowRootLocation()) {
            requireView().findViewById<SingleLinesTextView>(ViewIds.tv_title).setText(activity!!.getString(R.string.nav_item_lecture_room))
            requireView().findViewById<ImageView>(ViewIds.iv_prev_directory).setVisibility(View.INVISIBLE)
        } else {
            // Shows only the last path segment: "/a/b/Math" gives "Math". A path with no slash
            // makes lastIndexOf return -1, so the whole string is shown.
            val location = presenter.getDisplayScanLocation()
            val idxT = location.lastIndexOf("/")
            requireView().findViewById<SingleLinesTextView>(ViewIds.tv_title).setText(location.substring(idxT + 1))
            requireView().findViewById<ImageView>(ViewIds.iv_prev_directory).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Handles three cases by selection size. With zero items it shows a notice. With one it
     * deletes straight away, without confirmation, passing a null type and that single position.
     * With more than one it asks first, and on the positive button passes
     * REMOVE_ITEM_TYPE_MULTI_ITEMS with position -1, so no individual position is passed in that
     * call.
     */
    private fun confirmDeleteSelected() {
        var size: Int
        // Size is read under lock into a local variable so the branches below act on one
        // consistent count.
        synchronized(lock) {
            size = removeItemPositions.size
        }

        if (size == 0) {
            MaterialDialog.Builder(activity!!)
                .title(R.string.msg_title_notice)
                .content(R.string.msg_no_select_item)
                .positiveText(R.string.btn_ok)
                .show()
                .setCanceledOnTouchOutside(true)
            return
        }

        if (size == 1) {
            synchronized(lock) {
                presenter.removeItem(null, removeItemPositions[0])
            }

            return
        }

        if (size > 1) {
            if (view != null) {
                val title = resources.getString(R.string.msg_title_warn_selection_delete)
                val contents = resources.getString(R.string.msg_warn_file_delete)

                AppHelper.showMeterialDialog(
                    context!!,
                    title,
                    contents,
                    { dialog, which ->
                        synchronized(lock) {
                            presenter.removeItem(
                                ScmsItemRemove.eREMOVE_TYPE.REMOVE_ITEM_TYPE_MULTI_ITEMS,
                                -1
                            )
                        }
                    },
                    MaterialDialog.SingleButtonCallback { dialog, which ->
                        // do nothing
                    }
                )
            }
        }
    }

    /**
     * For a ContentApi play report, a failed call does not block playback: it goes to the
     * offline-limit check. Any other request shows a toast with the contact message, a fixed code
     * and the raw response.
     */
    override fun <T> failRestAPI(request: T, response: String?) {
        loadingProgress(false)
        if (request is ContentApi) {
            playWithinOfflineLimit(request.media!!)
        } else {
            Toast.makeText(
                context,
                getString(R.string.contact_app_administrator) + "(-3) : " + response,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun getGridColumnWidth(): Int {
        return mGridView.columnWidth
    }

    /**
     * Builds "%s (%s)" from the download label and the display name that DeviceInfo derives from
     * the storage path saved in AppPreferences.
     */
    override fun getTitle(): String {
        val locate = AppPreferences.getInstance().getPrefStoragePath(context)
        return String.format(
            "%s (%s)",
            getString(R.string.download),
            DeviceInfo.convertDrivePathToDispName(AppApplication.instance, locate)
        )
    }

    /**
     * Returns the list itself, not a copy, so changes made through the result change this
     * fragment's selection.
     */
    override fun getmArrayRemoveItemPositions(): ArrayList<Int> {
        return removeItemPositions
    }


    override fun isAllSelectToggle(): Boolean {
        return mAllSelectToggle
    }


    override fun isShownSettingLayout(): Boolean {
        return requireView().findViewById<FrameLayout>(ViewIds.setting_layout).isShown
    }

    /**
     * Returns false without doing anything when there is no view or no spinner. Otherwise it
     * returns the requested state, so true means the spinner was shown.
     */
    override fun loadingProgress(show: Boolean): Boolean {
        if (view?.findViewById<CircularProgressView>(ViewIds.loading_progress) == null) return false

        if (show)
            AppHelper.showMediaLoadingProgress(
                activity, view?.findViewById<CircularProgressView>(
                    ViewIds.loading_progress
                )
            )
        else
            AppHelper.hideMediaLoadingProgress(
                activity, requireView().findViewById<CircularProgressView>(
                    ViewIds.loading_progress
                )
            )

        return show
    }

    /**
     * A check adds the position at most once; an uncheck removes every copy. The toggle is then
     * recomputed: with 3 items, checking the third makes 3 == 3, so it turns on; unchecking one
     * gives 2 != 3, so it turns off.
     */
    override fun notifyDeleteCheckChanged(checked: Boolean, position: Int) {
        synchronized(lock) {
            if (checked) {
                if (!removeItemPositions.contains(position))
                    removeItemPositions.add(position)
            } else {
                removeItemPosition(position)
            }

            val size = removeItemPositions.size
            mAllSelectToggle = (size == presenter.getDownloadListAdapter()!!.itemCount)
            requireView().findViewById<TextView>(ViewIds.iv_all_select).setSelected(mAllSelectToggle)
        }
    }

    /**
     * Back closes the settings layout first. Otherwise it asks the presenter to move up a level.
     * If that returns false and the host is MainActivity, the fragment is closed through
     * backPressedClose. Every other outcome clears and redisplays the list.
     */
    override fun onBack() {
        if (isShownSettingLayout()) {
            showSettingLayout(false)
        } else {
            if (!presenter.prevScanLocation() && activity is MainActivity) {
                (context as MainActivity).backPressedClose(FragmentTags.TAG_DOWNLOAD_FRAGMENT)
            } else {
                clearDisplay(false)
            }
        }
    }

    /**
     * Refresh is enabled only while the first attached child's top is at or below the list top, so
     * a pull-down in mid-scroll does not start a refresh. An empty list counts as top 0 and is
     * enabled.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            var topRowVerticalPosition =
                if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).setEnabled(topRowVerticalPosition >= 0)
        }
    }

    /**
     * The settings and back-arrow buttons both close an open settings layout first. The back arrow
     * navigates only when that layout is hidden.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_all_select -> toggleAllSelect()
            R.id.iv_setting -> {
                if (isShownSettingLayout())
                    showSettingLayout(false)
                else
                    showSettingLayout(true)
            }
            R.id.iv_prev_directory -> {
                if (isShownSettingLayout())
                    showSettingLayout(false)
                else
                    goToPrevDirectory()
            }
            R.id.iv_delete -> confirmDeleteSelected()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onViewCreated, which attaches this fragment to it.
        presenter = LibraryPresenter(context!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_download_grid, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so the receiver lives only as long as the
        // view.
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(scanReceiver)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-showing a hidden fragment does not run the lifecycle onResume, so it is called
        // directly to refresh the screen.
        if (!hidden) onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onRefresh() {
        // Ignored while the fragment is detached from an activity.
        if (activity != null) presenter.onRefresh()
    }

    override fun onResume() {
        super.onResume()
        refreshScreen()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    /**
     * The order matters: views are looked up and listeners set, the presenter is attached, the
     * default root path is set, the scan receiver is registered, and only then are the library
     * initialised and the screen refreshed, both of which go through presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mGridView = view.findViewById<AutoFitRecyclerView>(android.R.id.list)
        mViewNomedia = view.findViewById<View>(android.R.id.empty)

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).setColorSchemeResources(R.color.colorPrimary)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).setOnRefreshListener(this)
        mGridView.addOnScrollListener(scrollListener)
        requireView().findViewById<TextView>(ViewIds.iv_all_select).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.iv_setting).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.iv_delete).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.iv_prev_directory).setOnClickListener(this)
        presenter.attachView(this)

        registerForContextMenu(mGridView)

        // The only difference between the branches is the third argument: false under
        // StarPlayerViewWrapperActivity, true under any other host.
        if (activity is StarPlayerViewWrapperActivity) {
            I.U.setStarPlayerDefaultRootPath(
                context,
                I.P.folderName,
                false
            )
        } else {
            I.U.setStarPlayerDefaultRootPath(
                context,
                I.P.folderName,
                true
            )
        }

        // Registered only for ACTION_SCAN_START and ACTION_SCAN_STOP through
        // LocalBroadcastManager, so only in-process broadcasts arrive.
        val scanFilter = IntentFilter()
        scanFilter.addAction(MediaUtils.ACTION_SCAN_START)
        scanFilter.addAction(MediaUtils.ACTION_SCAN_STOP)
        LocalBroadcastManager.getInstance(activity!!)
            .registerReceiver(scanReceiver, scanFilter)

        presenter.initMediaLibrary()

        refreshScreen()
    }


    /**
     * The spinner is shown before branching, and the API callbacks hide it. Offline goes straight
     * to the offline-limit check. Online builds a ContentApi that carries the media itself, so
     * successRestAPI and failRestAPI can recover what to play from the request alone.
     */
    override fun playMediaContent(media: MediaWrapper) {
        loadingProgress(true)
        if (!AppHelper.isOnline(activity!!)) {
            playWithinOfflineLimit(media)
        } else {
            val apiMedia = ContentApi()
            apiMedia.token = I.A.getToken(context)
            apiMedia.event = "OpeningDownoloadedContent"
            apiMedia.device_id = DeviceInfo.getDeviceHash()
            apiMedia.content_id = media.contentID
            apiMedia.media = media
            apiMedia.device_model = Build.MODEL

            LmsNetworkClient(this)
                .downloadApi(apiMedia)
        }
    }

    fun scanMediaItems() {
        presenter.scanMediaItems()
    }


    override fun setAdapter(adapter: MediaListAdapter) {
        mGridView.adapter = adapter
    }

    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    fun showSettingButton(show: Boolean) {
        if (show)
            requireView().findViewById<TextView>(ViewIds.iv_setting).setVisibility(View.VISIBLE)
        else
            requireView().findViewById<TextView>(ViewIds.iv_setting).setVisibility(View.INVISIBLE)
    }

    /**
     * Either direction clears the deletion selection first, even when opening is then refused.
     * Opening is refused when the presenter reports it is not possible, or when I.P.mPopupManager
     * is set; both show a toast and return before the final adapter refresh. Opening starts the
     * presenter's timer; closing stops it and resets the all-select flag.
     */
    override fun showSettingLayout(show: Boolean) {
        synchronized(lock) { removeItemPositions.clear() }

        if (show) {
            if (!presenter.isPossibleSetting()) {
                val message = getString(R.string.msg_not_possible_download_setting)
                AppHelper.showToastNotPossibleSetting(context!!, message)
                return
            }

            if (I.P.mPopupManager != null) {
                val msg = getString(R.string.cannot_edit_the_running)
                AppHelper.showToastNotPossibleSetting(context!!, msg)
                return
            }

            requireView().findViewById<FrameLayout>(ViewIds.setting_layout).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(ViewIds.iv_setting).setSelected(true)
            requireView().findViewById<TextView>(ViewIds.iv_all_select).setSelected(false)
            presenter.startPossibleSettingTimer()
        } else {
            requireView().findViewById<FrameLayout>(ViewIds.setting_layout).setVisibility(View.GONE)
            requireView().findViewById<TextView>(ViewIds.iv_setting).setSelected(false)
            mAllSelectToggle = false

            presenter.stopPossibleSettingTimer()
        }

        presenter.getDownloadListAdapter()!!.notifyDataSetChanged()
    }

    override fun stopRefresh() {
        // Clears the refresh indicator only when the view and the swipe layout exist.
        if (view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout) != null)
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeLayout).isRefreshing = false
    }

    /**
     * Only ContentApi requests are handled. A response that is not a String is treated as a
     * failure with a null response; the return simply passes on failRestAPI's Unit.
     */
    override fun <T> successRestAPI(request: T, response: T) {
        if (request is ContentApi) {
            loadingProgress(false)
            try {
                val jResult = JSONObject(response as? String ?: return failRestAPI(request, null))
                val result = jResult.get("result")

                // result is an Any, but == calls equals, so a JSON string "Y" matches.
                if (result == "Y") {
                    if (request.media != null) {
                        // Writes the date string that playWithinOfflineLimit later parses; each
                        // successful online check restarts the offline window.
                        AppHelper.savePreferences(
                            context!!,
                            ONLIEN_DATE_PREFERENCE,
                            AppHelper.getDateTodayTimeToString()
                        )
                        AppHelper.playMediaContent(
                            activity as AppCompatActivity,
                            request.media!!
                        )
                    } else {
                        Toast.makeText(
                            context,
                            getString(R.string.contact_app_administrator) + "(-1)",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // Any result other than "Y" shows the server's msg. If msg is missing, get
                    // throws JSONException, which leads to the offline fallback below.
                    Toast.makeText(context, jResult.get("msg").toString(), Toast.LENGTH_LONG).show()
                }
            } catch (e: JSONException) {
                if (request.media != null) {
                    playWithinOfflineLimit(request.media!!)
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.contact_app_administrator) + "(-2)",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        }
    }

    /**
     * Closes the settings layout and shows the same "not possible" toast that showSettingLayout
     * uses when it refuses to open.
     */
    override fun timerRun() {
        showSettingLayout(false)
        AppHelper.showToastNotPossibleSetting(
            context!!,
            getString(R.string.msg_not_possible_download_setting)
        )
    }

    fun updateTimes() {
        presenter.setTimes()
    }

    override fun viewNomediaVisible(visibility: Int) {
        mViewNomedia.visibility = visibility
    }

    // Plays offline only while the last successful online check is recent enough
    private fun playWithinOfflineLimit(media: MediaWrapper) {
        // An empty value means no successful online check was ever stored, so playback falls
        // straight to the limit toast.
        val prevDateLastSuceessOnline =
            AppHelper.getPreferences(context!!, ONLIEN_DATE_PREFERENCE)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        // The stored string is read as wall-clock time in that zone; the comparison below is then
        // between absolute instants.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("Asia/Seoul")

        if (prevDateLastSuceessOnline.length > 0) {
            val nOfflineCheck = 14
            val calendar = Calendar.getInstance()
            // Moves the cutoff 14 days back from now. A last success 13 days ago is after the
            // cutoff and plays; one 15 days ago is not and gets the toast.
            calendar.add(Calendar.DAY_OF_YEAR, 0 - nOfflineCheck)

            val lastOnlineDate = simpleDateFormat.parse(prevDateLastSuceessOnline)
            // compareTo > 0 is strictly after: a time exactly at the cutoff does not play.
            if (lastOnlineDate.compareTo(calendar.time) > 0) {
                AppHelper.playMediaContent(
                    activity as AppCompatActivity,
                    media)
                return
            }

        }
        Toast.makeText(
            context,
            getString(R.string.over_offline_check_limit_days_msg),
            Toast.LENGTH_LONG
        ).show()
    }


    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): DownloadGridFragment {
            val fragment = DownloadGridFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }

        /**
         * Preference key shared by successRestAPI, which writes it, and playWithinOfflineLimit,
         * which reads it.
         */
        val ONLIEN_DATE_PREFERENCE = "ONLIEN_DATE_PREFERENCE"
    }
}

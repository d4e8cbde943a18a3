/*
 * Keeps a SortedList of MediaWrapper items that backs MediaListAdapter, ordered by
 * VideoTitleComparator. When the comparator asks to reset sorting, the items are copied out,
 * cleared and added back, so the list orders them again. To delete an item, the user first
 * confirms in a dialog. After that, a network check runs, a progress indicator appears, and
 * ScmsItemRemove does the removal, either with server request parameters or without them.
 * ScmsItemRemove reads items back by position through getItemAt. onSuccessMediaDelete removes
 * deleted wrappers by identity, and setTimes copies stored times onto media items.
 */
package com.obbevio.starplayer.media.control

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils

import androidx.recyclerview.widget.SortedList

import com.loopj.android.http.RequestParams

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import com.obbevio.starplayer.AppApplication
import com.obbevio.starplayer.R
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.download.grid.VideoTitleComparator
import com.obbevio.starplayer.fragment.download.adapter.MediaListAdapter

import support.lib.player.common.core.util.DeviceInfo
import support.lib.player.common.core.util.NetworkUtil

import kr.co.tellalio.starplayer.download.listener.OnDownloadingListener
import kr.co.tellalio.starplayer.download.model.ScmsItemRemove
import kr.co.tellalio.starplayer.util.AppUtils
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.media.MediaWrapper

class MediaListController(private val context: Context, private val downloadingListener: OnDownloadingListener) {

    private val videos: SortedList<MediaWrapper>
    private var downloadListAdapter: MediaListAdapter

    private val scmsRemover: ScmsItemRemove

    private val sorter: VideoTitleComparator

    /**
     * Removals confirmed from dialogs run inside this monitor, so one confirmed removal cannot
     * overlap another.
     */
    private var lock = Any()

    init {
        sorter = VideoTitleComparator(object : VideoTitleComparator.SortingListener {
            override fun resetSorting() {
                reloadItems()
            }
        })

        videos = SortedList(MediaWrapper::class.java, sorter)
        downloadListAdapter = MediaListAdapter(context, videos, downloadingListener)

        // ScmsItemRemove gets items through getItemAt, so a position outside the list gives it
        // null rather than an exception.
        scmsRemover = ScmsItemRemove(context, downloadingListener, object : ScmsItemRemove.OnScmsItemRemove {
            override fun getItem(i: Int): MediaWrapper? {
                return getItemAt(i)
            }
        })
    }

    fun getmVideos(): SortedList<MediaWrapper> {
        return videos
    }

    fun getmDownloadListAdapter(): MediaListAdapter {
        return downloadListAdapter
    }

    /**
     * SortedList places an item only when it is inserted. Re-adding every item after the
     * comparator changes is what puts the list in the new order.
     */
    private fun reloadItems() {
        // The copy has to be taken first, because clear empties the list it would be read from.
        val oldItems = snapshotItems()
        videos.clear()
        videos.addAll(oldItems)

        downloadListAdapter.notifyItemRangeChanged(0, videos.size())
    }

    private fun snapshotItems(): ArrayList<MediaWrapper> {
        val size = videos.size()
        val current = ArrayList<MediaWrapper>(size)
        for (index in 0 until size) {
            val item = videos[index]
            current.add(item)
        }
        return current
    }

    /**
     * Builds the form fields sent with a server-side removal. The user id goes through "%s", so a
     * null id is sent as the text "null", and file-size is always sent as 0.
     */
    private fun buildRequestParams(): RequestParams {

        Settings.Secure.getString(AppApplication.instance.contentResolver, Settings.Secure.ANDROID_ID)

        val payload = RequestParams()
        payload.put("format", "json")
        payload.put("device-model", Build.MODEL)
        payload.put("device-id", DeviceInfo.getDeviceHash())
        payload.put("user-id", String.format("%s", AppUtils.UserStore.getUserId(context)))
        payload.put("os", "android")
        payload.put("os-version", AppHelper.getAndroidVersion())
        payload.put("file-size", 0)

        return payload
    }

    /**
     * The dialog title says file or category, depending on whether the item is a media file. Only
     * the positive button starts the removal; the other button has no effect.
     */
    fun removeItem(position: Int) {

        val item = getItemAt(position)
        if (item == null || downloadingListener == null)
            return

        var title = context.resources.getString(R.string.msg_title_warn_file_delete)
        if (!item.isMediaFile) {
            title = context.resources.getString(R.string.msg_title_warn_category_delete)
        }

        val message = context.resources.getString(R.string.msg_warn_file_delete)

        AppHelper.showMeterialDialog(context, title, message,
                { dialog, which ->
                    synchronized(lock) {
                        removeItem(ScmsItemRemove.eREMOVE_TYPE.REMOVE_ITEM_TYPE_SINGLE_ITEM, position)
                    }
                },
                NoOpClickListener)
    }

    /**
     * With no connection, this shows a dialog that must be closed with its button and starts
     * nothing.
     */
    fun removeItem(type: ScmsItemRemove.eREMOVE_TYPE, position: Int) {
        if (!NetworkUtil.hasConnection()) {

            val dialog = MaterialDialog.Builder(context)
                    .title(R.string.msg_title_warn_delete)
                    .content(R.string.msg_has_not_connect_delete)
                    .positiveText(R.string.btn_ok)
                    .show()

            dialog.setCanceledOnTouchOutside(false)

            return
        }

        downloadingListener.loadingProgress(true)

        // If the scms-url option is set, the removal goes through the server with the built
        // parameters; if not, it is handled locally. In both cases the listener's pending
        // positions are copied into a new list.
        val scmsUrl = StarPlayerOptions.getProperty("scms-url")
        if (!TextUtils.isEmpty(scmsUrl)) {
            scmsRemover.scmsRemove(type, position, buildRequestParams(), scmsUrl, position, ArrayList(downloadingListener.getmArrayRemoveItemPositions()))
        } else {
            scmsRemover.noScmsRemove(type, position, ArrayList(downloadingListener.getmArrayRemoveItemPositions()))
        }

        // The setting layout is hidden as soon as the removal starts, not when it finishes.
        downloadingListener.showSettingLayout(false)
    }

    /**
     * Walks from the end of the list so that removing index i leaves lower indices where they
     * were. For example, with five items where items 3 and 1 were deleted, 3 is removed first and
     * index 1 still points to the same item. Items are matched by identity, not equality.
     */
    fun onSuccessMediaDelete(mediaWrapper: List<MediaWrapper>) {
        for (i in videos.size() - 1 downTo 0) {
            for (removeItem in mediaWrapper) {
                if (removeItem === videos[i]) {
                    if (i == -1 || videos.size() <= i) {
                        return
                    }

                    downloadingListener.loadingProgress(false)

                    videos.removeItemAt(i)

                    // The adapter notification is posted to the main looper, so this method may be
                    // called from another thread.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            downloadListAdapter.notifyItemRemoved(i)
                        }
                    })

                    break
                }
            }
        }
    }

    private object NoOpClickListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        }
    }

    /**
     * For an empty list the range is 0..-1, so every position returns null. With three items,
     * position 3 also returns null.
     */
    private fun getItemAt(position: Int): MediaWrapper? {
        return if (position in 0..(videos.size() - 1))
            videos[position]
        else
            null
    }

    /**
     * Loops over the adapter's item count but reads videos, so the two sizes must match. Only
     * media files are updated, each keyed by its location. A wrapper with no time entry keeps its
     * current time.
     */
    fun setTimes(times: androidx.collection.ArrayMap<String, Long>) {

        val itemCount = downloadListAdapter.itemCount

        for (index in 0 until itemCount) {
            var mediaWrapper = videos[index]

            if (mediaWrapper.isMediaFile) {

                val time = times.get(mediaWrapper.location)

                if (time != null) {
                    mediaWrapper.time = time
                }
            }
        }
    }

}

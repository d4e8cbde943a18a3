/*
 * Runs the main screen's download list, relaying between a DownloadController that does the
 * downloads, a DownloadListAdapter that shows them, and the MainView. setIntent must run first,
 * because it creates both lateinit objects that the download and list methods use. Row taps reach
 * the controller through the adapter's listener. The controller is given this presenter as its
 * OnVideoDownloadService, whose methods here update rows, refresh the adapter and tell the view
 * whether anything is still downloading.
 */
package com.obbevio.starplayer.view.main

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.obbevio.starplayer.R
import com.obbevio.starplayer.callback.DownloadActionListener
import com.obbevio.starplayer.fragment.download.adapter.DownloadListAdapter
import com.obbevio.starplayer.media.control.DownloadController
import support.lib.player.common.core.download.DownloadModel
import video.player.sdk.lib.common.util.Base64Helper
import kr.co.tellalio.filedownloader.manager.TasksManager
import kr.co.tellalio.filedownloader.manager.listener.OnVideoDownloadService
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.util.FileDownloadUtils
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.view.activity.BaseView
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class MainPresenterImpl(
    val mContext: Context,
    view: BaseView
) : MainPresenter, OnVideoDownloadService {
    private lateinit var videoDownloadModel: DownloadController
    /**
     * Throws ClassCastException at construction if the given BaseView is not a MainView.
     */
    private var view: MainView = view as MainView
    private lateinit var downloadIngListAdapter: DownloadListAdapter

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onStart() {
    }

    override fun onDestroy() {
    }

    override fun onBackPressed() {
    }

    /**
     * Base64-decodes the data query parameter and hands the parsed JSON to the view. A
     * JSONException from parsing or from sendCallBack, or an UnsupportedEncodingException, is only
     * logged.
     */
    private fun handleCallbackIntent(intent: Intent) {
        if (intent.data != null) {
            val data: String

            try {
                data = Base64Helper.getInstance().getBase64decode(intent.data!!.getQueryParameter("data"))

                val jsonObject = JSONObject(data)
                view.sendCallBack(jsonObject)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    private fun findItemIndex(downloadModel: DownloadModel): Int {
        for ((i, item) in downloadIngListAdapter.getDownloadList()!!.withIndex()) {
            if (downloadModel.url.equals(item.url, ignoreCase = true)) {
                return i
            }
        }

        return -1
    }

    /**
     * The controller's Boolean becomes the adapter's actionCancel result.
     */
    private fun pauseModel(downloadModel: DownloadModel): Boolean {
        return videoDownloadModel.onPause(downloadModel)
    }

    private fun playModel(downloadModel: DownloadModel) {
        videoDownloadModel.onPlay(downloadModel)
    }

    private fun deleteModel(downloadModel: DownloadModel) {
        videoDownloadModel.onDelete(downloadModel)
    }

    override fun updateMediaThumbnail() {

    }

    override fun actionDownloadDelete() {
        videoDownloadModel.onAllDownloadDelete()
    }

    override fun actionDownloadPasue() {
        videoDownloadModel.onAllPause()
    }

    override fun actionDownloadStart() {
        videoDownloadModel.onAllPlay()
    }

    /**
     * Entries with an empty url are removed from the caller's own list before the adapter gets it;
     * for example, [a, empty, b] becomes [a, b].
     */
    override fun addAllItem(downloadModels: MutableList<DownloadModel>) {
        if (downloadModels.isNotEmpty()) {
            // Iterate over a copy so entries can be removed from the original list
            for (item in downloadModels.toMutableList()) {
                if (item.url == "") {
                    downloadModels.remove(item)
                }
            }
        }

        downloadIngListAdapter.addAllItem(downloadModels)
        view.listCount(hasDownloadInProgress())
    }

    /**
     * A matching row takes the new sizes; for example, 40 of 100 sets sizeDownload to 40 and
     * sizeTotal to 100. The view is told of the download even when no row matches.
     */
    override fun dataChange(downloadModel: DownloadModel) {
        val index = findItemIndex(downloadModel)
        if (index > -1) {
            downloadIngListAdapter.getItem(index).sizeDownload = downloadModel.sizeDownload
            downloadIngListAdapter.getItem(index).sizeTotal = downloadModel.sizeTotal
        }

        view.downloading(downloadModel, FileDownloadStatus.progress.toInt(), downloadModel.sizeDownload, downloadModel.sizeTotal, hasDownloadInProgress())
        downloadIngListAdapter.notifyDataSetChanged()
        view.listCount(hasDownloadInProgress())
    }

    override fun downloadExist(downloadModel: DownloadModel?) {
        val alreadyExisted = mContext.getString(R.string.download_exists_message)
        val files = String.format(alreadyExisted, downloadModel?.title)

        Toast.makeText(mContext, files, Toast.LENGTH_LONG).show()
    }

    /**
     * The in-progress scan, which queries every row's task status, runs only when updateCount is
     * true.
     */
    override fun notifyDataSetChanged(updateCount: Boolean) {
        downloadIngListAdapter.notifyDataSetChanged()

        if (updateCount) {
            view.listCount(hasDownloadInProgress())
        }
    }

    /**
     * The controller is told before the payload is decoded, and an intent without data does
     * nothing.
     */
    override fun onNewIntent(intent: Intent) {
        if (intent.data != null) {
            val folderName = I.P.folderName
            videoDownloadModel.newIntent(null, folderName)

            handleCallbackIntent(intent)
        }
    }

    override fun setIntent(intent: Intent) {
        videoDownloadModel = DownloadController(mContext, null, this)
        // Row actions map to single-item pause, play and delete on the controller.
        downloadIngListAdapter = DownloadListAdapter(mContext, object : DownloadActionListener {
            override fun actionCancel(model: DownloadModel): Boolean {
                return pauseModel(model)
            }

            override fun actionStart(model: DownloadModel) {
                playModel(model)
            }

            override fun deleteDownload(model: DownloadModel) {
                deleteModel(model)
            }
        })
        view.setAdapter(downloadIngListAdapter)

        val folderName = I.P.folderName
        // Runs after the adapter is assigned, so any callback the controller makes during init
        // finds it set.
        videoDownloadModel.init(folderName)

        if (intent.data != null) {
            handleCallbackIntent(intent)
        }
    }

    override fun webDownloadStart(downloadModels: MutableList<DownloadModel>) {
        val folderName = I.P.folderName
        videoDownloadModel.selectContentItem(downloadModels, folderName)
    }

    /**
     * Stops at the first row whose task status is progress, so an empty list gives false. The path
     * is built from url plus content_id and category, while the id comes from url and that path.
     */
    private fun hasDownloadInProgress(): Boolean {
        for (downloadModel in downloadIngListAdapter.getDownloadList()!!) {
            val path = TasksManager.getInstance().createPath(downloadModel.url + downloadModel.content_id, downloadModel.category)
            val inProgress = TasksManager.getInstance().getStatus(FileDownloadUtils.generateId(downloadModel.url, path), path) == FileDownloadStatus.progress.toInt()
            if (inProgress) {
                return true
            }
        }

        return false
    }
}

/*
 * Connects locally saved download models and optional content info to a download service
 * connection, and starts the service when work is queued. init and newIntent read saved models
 * from DownloadLocalSave and drop any whose URL already matches a model the service holds.
 * selectContentItem then appends models built from content info, prepares the category directory
 * and thumbnails, clears the local store, and hands the list to the service. The service starts
 * only if it holds queued models. The remaining public methods pass pause, play and delete
 * requests straight to the service connection.
 */
package com.obbevio.starplayer.media.control

import android.content.Context

import com.obbevio.starplayer.R
import com.obbevio.starplayer.view.main.MainActivity
import com.obbevio.starplayer.view.settings.SettingsActivity

import player.sdk.core.lib.common.download.DownloadContentInfo
import player.sdk.core.lib.common.download.DownloadEvents
import support.lib.player.common.core.download.DownloadModel

import kr.co.tellalio.filedownloader.manager.listener.OnVideoDownloadService
import kr.co.tellalio.filedownloader.manager.services.DownloadServiceConnect
import kr.co.tellalio.filedownloader.manager.util.DownloadLocalSave
import kr.co.tellalio.filedownloader.manager.util.FileUtil
import kr.co.tellalio.starplayer.model.network.parser.Drm
import kr.co.tellalio.starplayer.util.AppUtils

import org.json.JSONException

class DownloadController(mContext: Context, events: DownloadEvents?, onVideoDownloadServiece: OnVideoDownloadService) {

    private var contentInfo: DownloadContentInfo? = null

    val mContext: Context
        get() = context

    private val context = mContext
    private val localSave: DownloadLocalSave
    private val serviceConnect: DownloadServiceConnect

    /**
     * Both helpers are built from the constructor's context, so every public method can use them
     * as soon as the controller exists.
     */
    init {
        localSave = DownloadLocalSave(context)
        serviceConnect = DownloadServiceConnect(context
                , MainActivity::class.java
                , SettingsActivity::class.java
                , onVideoDownloadServiece
                , R.mipmap.ic_launcher)
    }

    fun init(appNameEng: String) {
        selectLocalItems(appNameEng)
    }

    /**
     * Runs the same local-item selection as init.
     */
    fun newIntent(events: DownloadEvents?, appNameEng: String) {
        init(appNameEng)
    }

    fun onAllDownloadDelete() {
        serviceConnect.onAllDownloadDelete()
    }

    fun onAllPause() {
        serviceConnect.onAllPause()
    }

    fun onAllPlay() {
        serviceConnect.onAllPlay()
    }

    fun onDelete(deleteModel: DownloadModel) {
        serviceConnect.onDelete(deleteModel)
    }

    fun onDestroy() {
        serviceConnect.onDestroy()
    }

    /**
     * Passes back the service connection's result unchanged.
     */
    fun onPause(pauseModel: DownloadModel): Boolean {
        return serviceConnect.onPause(pauseModel)
    }

    fun onPlay(playModel: DownloadModel) {
        serviceConnect.onPlay(playModel)
    }

    /**
     * Reads the saved models, removes ones the service already has queued, and passes the rest on
     * with the app name.
     */
    private fun selectLocalItems(appNameEng: String) {

        val temps = localSave.downloadLocalModels
        val downloadModels = filterNewDownloads(temps)

        selectContentItem(downloadModels, appNameEng)
    }

    /**
     * Adds content items to the given list, which the caller must pass as mutable. If the list
     * then has any entries, its first entry chooses the folder and thumbnail setup for the whole
     * batch.
     */
    fun selectContentItem(downloadModels: MutableList<DownloadModel>, appNameEng: String) {
        if (contentInfo != null) {

            val contentItems = contentInfo!!.contentItems

            for (contentItem in contentItems) {
                try {
                    // Puts spkId into each item's JSON before the model is built. If the JSON
                    // rejects it, only that item is skipped.
                    contentItem.downloadJson.put("spkId", Drm._spk_id)
                    downloadModels.add(DownloadModel(contentItem.downloadJson, contentInfo!!.userId, true, contentItem.referer))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        if (downloadModels.size > 0) {

            applyFolderThumbnails(appNameEng, downloadModels[0])

            // The folder name is the category with the user id appended, so category "movies" and
            // user "42" give "movies42".
            FileUtil.getInstance().makeCategoryDirectory(context, appNameEng, downloadModels[0].category + AppUtils.UserStore.getUserId(context), true)

            // The saved models and keys are cleared before the list goes to the service, so the
            // next init does not load them again.
            localSave.removeDownloadLocalModels()
            localSave.setLocalDownloadKeys(java.util.ArrayList<String>())

            serviceConnect.setTempDownloadModels(downloadModels)
        }

        // Also runs when nothing was added, which starts any models the service already holds.
        startPendingDownloads()
    }

    private fun startPendingDownloads() {
        if (serviceConnect.getTempDownloadModels().size > 0) {
            serviceConnect.startService(true)
        }
    }

    private fun filterNewDownloads(localItems: List<DownloadModel>): MutableList<DownloadModel> {
        val downloadModels = ArrayList<DownloadModel>()

        for (model in localItems) {
            var add = true

            for (tempModel in serviceConnect.getTempDownloadModels()) {
                if (model.url.equals(tempModel.url, true)) {
                    add = false
                    break
                }
            }
            if (add) {
                downloadModels.add(model)
            }
        }

        return downloadModels
    }

    /**
     * Sets the folder thumbnail for each content folder whose "userId/path" equals the model's
     * category, ignoring case. With userId 7 and path "drama", the folder matches category
     * "7/drama".
     */
    @Throws(Exception::class)
    private fun applyFolderThumbnails(appNameEng: String, model: DownloadModel) {
        val directory = FileUtil.getInstance().makeCategoryDirectory(context, appNameEng, model.category, true)

        if (contentInfo != null) {
            if (contentInfo!!.contentFolders.size > 0) {
                for (folder in contentInfo!!.contentFolders) {
                    if (("" + contentInfo!!.userId + "/" + folder.path).equals(model.category, true)) {

                        AppUtils.UserStore.setCategoryFolderThumbnailUrl(context, directory, folder.thumbnailUrl)
                    }
                }
            }
        }
    }
}

package com.obbevio.starplayer.view.main

import com.obbevio.starplayer.fragment.download.adapter.DownloadListAdapter
import support.lib.player.common.core.download.DownloadModel
import kr.co.tellalio.starplayer.view.activity.BaseView
import org.json.JSONException
import org.json.JSONObject

interface MainView : BaseView {

    /**
     * MainPresenterImpl passes status as 3 from dataChange, with the current and total sizes.
     */
    fun downloading(model: DownloadModel, status: Int, sofar: Long, total: Long, hasDownloadInProgress: Boolean)

    /**
     * hasDownloadInProgress is true when at least one listed item has TasksManager status 3.
     */
    fun listCount(hasDownloadInProgress: Boolean)

    fun setAdapter(adapter: DownloadListAdapter)

    fun streaming(jsonObject: JSONObject)

    @Throws(JSONException::class)
    fun sendCallBack(jsonObject: JSONObject)
}

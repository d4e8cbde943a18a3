/*
 * Declares the main screen presenter's actions: handling launch and new intents, starting, pausing
 * or deleting all downloads, and starting or listing given downloads.
 */
package com.obbevio.starplayer.view.main

import android.content.Intent
import support.lib.player.common.core.download.DownloadModel
import kr.co.tellalio.starplayer.view.activity.BasePresenter

interface MainPresenter : BasePresenter {
    fun setIntent(intent: Intent)

    fun onNewIntent(intent: Intent)

    fun actionDownloadStart()

    fun actionDownloadPasue()

    fun actionDownloadDelete()

    fun webDownloadStart(downloadModels: MutableList<DownloadModel>)

    fun addAllItem(datas: MutableList<DownloadModel>)
}

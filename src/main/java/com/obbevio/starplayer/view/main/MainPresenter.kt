package com.obbevio.starplayer.view.main

import android.content.Intent
import video.player.sdk.lib.common.model.DownloadModel
import kr.co.tellalio.starplayer.view.activity.BasePresenter

/**
 * MainPresenterImpl builds its controller and adapter in setIntent, so setIntent must come before
 * the other calls.
 */
interface MainPresenter : BasePresenter {
    fun setIntent(intent: Intent)

    fun onNewIntent(intent: Intent)

    fun actionDownloadStart()

    fun actionDownloadPasue()

    fun actionDownloadDelete()

    fun webDownloadStart(t: MutableList<DownloadModel>)
}

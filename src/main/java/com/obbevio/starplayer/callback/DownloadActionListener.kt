/*
 * Declares three callbacks that each take a DownloadModel; only actionCancel returns a Boolean.
 */
package com.obbevio.starplayer.callback

import support.lib.player.common.core.download.DownloadModel

interface DownloadActionListener {
    fun actionStart(downloadModel: DownloadModel)

    fun actionCancel(downloadModel: DownloadModel): Boolean

    fun deleteDownload(downloadModel: DownloadModel)
}

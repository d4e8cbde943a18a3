/*
 * Holds request data in public mutable fields with defaults set at construction; toString prints
 * most of them but leaves out content_id_list and downloadModels.
 */
package com.obbevio.starplayer.model

import support.lib.player.common.core.download.DownloadModel
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import org.json.JSONObject

class ContentApi {

    var jsonObject: JSONObject? = null
    var media: MediaWrapper? = null

    var event = "OpeningStreamingContent"

    var token = ""
    var content_id = ""

    var content_id_list = ""
    var device_id = ""
    var device_model = ""
    var mfunc: String? = ""
    /**
     * Each instance starts with its own empty ArrayList.
     */
    var downloadModels: MutableList<DownloadModel> = ArrayList()

    override fun toString(): String {
        return "ContentApi(event='$event', token='$token', content_id='$content_id', device_id='$device_id', device_model='$device_model', media=$media, mfunc=$mfunc, jsonObject=$jsonObject)"
    }

}

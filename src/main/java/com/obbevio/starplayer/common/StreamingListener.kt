/*
 * Receives StreamingManager status callbacks for AppHelper.streaming; it acts only on start,
 * finishing the activity when finishOnStart is true.
 */
package com.obbevio.starplayer.common

import android.app.Activity

import kr.co.tellalio.starplayer.player.StreamingManager

class StreamingListener constructor(private val finishOnStart: Boolean, private val activity: Activity) : StreamingManager.StreammingStatusListener {

  override fun streamingReady() {

  }

  override fun streamingStart() {
      if (finishOnStart)
        activity.finish()
  }

  override fun streamingError() {

  }
}

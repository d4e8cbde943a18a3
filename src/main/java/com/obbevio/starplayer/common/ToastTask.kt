/*
 * Shows a short toast with the stored message; showToastNotPossibleSetting schedules it on the
 * main looper.
 */
package com.obbevio.starplayer.common

import android.content.Context
import android.widget.Toast

class ToastTask(private val context: Context, private val msg: String) : kr.co.tellalio.axissupportlibrary.lib.utils.ax.BaseTask() {
  override fun Run() {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
  }
}

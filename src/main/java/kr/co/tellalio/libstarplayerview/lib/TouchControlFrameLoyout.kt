/*
 * One flag decides whether touches reach the children; with it off, FrameLayout's own handling
 * applies unchanged.
 */
package kr.co.tellalio.libstarplayerview.lib

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A FrameLayout that, while told to intercept, takes every touch from its children and drops it.
 */
class TouchControlFrameLoyout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

  private var intercept = false

  fun setInterceptTouchEvent(intercept: Boolean) {
    this.intercept = intercept
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    // Returning true here sends the gesture to this view's onTouchEvent, which also returns true,
    // so the gesture is used up and never reaches a child.
    return intercept || super.onInterceptTouchEvent(ev)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    return intercept || super.onTouchEvent(event)
  }
}

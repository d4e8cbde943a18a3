/*
 * Both ways of building the view force a single line and cut overflowing text with an ellipsis at
 * its end.
 */
package kr.co.tellalio.libstarplayerview.lib

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView kept to one line, cut with an ellipsis at the end.
 */
class SingleLinesTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

  init {
    setSingleLine(true)
    ellipsize = TextUtils.TruncateAt.END
  }
}

/*
 * Lays its items out in a grid whose span count is worked out again on every measure. Setting
 * either value requests a new layout, so the count follows it.
 */
package kr.co.tellalio.libstarplayerview.lib

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid RecyclerView: a fixed number of columns, or (-1) as many columns of columnWidth as its
 * width holds.
 */
class AutoFitRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

  private val gridManager = GridLayoutManager(context, 1)
  private var numColumns = 1

  var columnWidth = 0
    set(value) {
      field = value
      requestLayout()
    }

  init {
    layoutManager = gridManager
  }

  fun setNumColumns(num: Int) {
    numColumns = num
    requestLayout()
  }

  /**
   * The column width near width (plus margin per column) whose columns fill the row exactly.
   */
  fun getPerfectColumnWidth(width: Int, margin: Int): Int {
    // Uses the measured width, or the screen width before the first measure, minus padding. For
    // example, with 1080 px, width 300 and margin 20, 1080/320 gives 3 columns and 1080/3 - 20
    // gives 340.
    val total = (if (measuredWidth > 0) measuredWidth else resources.displayMetrics.widthPixels) - paddingLeft - paddingRight
    val count = Math.max(1, total / (width + margin))
    return total / count - margin
  }

  override fun onMeasure(widthSpec: Int, heightSpec: Int) {
    super.onMeasure(widthSpec, heightSpec)
    // This is set after super.onMeasure because measuredWidth is only known then. With no column
    // count and no column width the grid keeps one column.
    gridManager.spanCount = when {
      numColumns > 0 -> numColumns
      columnWidth > 0 -> Math.max(1, (measuredWidth - paddingLeft - paddingRight) / columnWidth)
      else -> 1
    }
  }
}

/*
 * Each read goes through the fragment's current view. The view?. call gives null before
 * onCreateView or after onDestroyView instead of throwing, and a view of the wrong type makes
 * Class.cast throw ClassCastException.
 */
package kotlinx.android.synthetic.main.fragment_home

import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.obbevio.starplayer.R
import com.obbevio.starplayer.util.jsbridge.WVJBWebView
import com.rey.material.widget.ProgressView

// Views of layout fragment_home, in place of the removed Kotlin Android Extensions plugin.
// Class.cast keeps the plugin's platform types: null while the fragment has no view.
val Fragment.home_webview get() = WVJBWebView::class.java.cast(view?.findViewById<View>(R.id.home_webview))
/**
 * Unlike the other ids here, this one is camelCase, matching the name used in the layout.
 */
val Fragment.swipeLayoutHome get() = SwipeRefreshLayout::class.java.cast(view?.findViewById<View>(R.id.swipeLayoutHome))
val Fragment.loading_progress_home get() = ProgressView::class.java.cast(view?.findViewById<View>(R.id.loading_progress_home))
val Fragment.loading_data_progress get() = CircularProgressView::class.java.cast(view?.findViewById<View>(R.id.loading_data_progress))

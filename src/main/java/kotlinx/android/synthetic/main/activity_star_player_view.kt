/*
 * Every read calls findViewById again. A view whose class does not match the declared type makes
 * Class.cast throw ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_star_player_view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import com.obbevio.starplayer.R
import kr.co.tellalio.starplayer.view.custom.StarPlayerView

// Views of layout activity_star_player_view, in place of the removed Kotlin Android Extensions
// plugin. Class.cast keeps the plugin's platform types: null before setContentView.
val Activity.starplayer_view get() = StarPlayerView::class.java.cast(findViewById<View>(R.id.starplayer_view))
/**
 * Because this is typed as ViewGroup, any container class in the layout fits.
 */
val Activity.player_coordinator_layout get() = ViewGroup::class.java.cast(findViewById<View>(R.id.player_coordinator_layout))
val Activity.player_drawer_layout get() = DrawerLayout::class.java.cast(findViewById<View>(R.id.player_drawer_layout))

/*
 * Each property looks up its view again on every read, so nothing is cached between reads. An id
 * missing from the current layout gives null, and a view of a different type makes Class.cast
 * throw ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_settings

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obbevio.starplayer.R
import com.rey.material.widget.Spinner
import com.rey.material.widget.Switch

// Views of layout activity_settings, in place of the removed Kotlin Android Extensions plugin.
// Class.cast keeps the plugin's platform types: null before setContentView.
val Activity.toolbar get() = Toolbar::class.java.cast(findViewById<View>(R.id.toolbar))
/**
 * The Spinner and Switch types are the material widget classes imported above, not the platform
 * ones, so the layout must use those same classes.
 */
val Activity.spinner_storage get() = Spinner::class.java.cast(findViewById<View>(R.id.spinner_storage))
val Activity.spinner_hw_acceleration get() = Spinner::class.java.cast(findViewById<View>(R.id.spinner_hw_acceleration))
val Activity.spinner_skip_time get() = Spinner::class.java.cast(findViewById<View>(R.id.spinner_skip_time))
val Activity.switch_mobile_network get() = Switch::class.java.cast(findViewById<View>(R.id.switch_mobile_network))
val Activity.switch_continue_playback get() = Switch::class.java.cast(findViewById<View>(R.id.switch_continue_playback))
val Activity.switch_full_screen get() = Switch::class.java.cast(findViewById<View>(R.id.switch_full_screen))
val Activity.switch_fix_portrait get() = Switch::class.java.cast(findViewById<View>(R.id.switch_fix_portrait))
/**
 * This one is typed as a plain View, so the button may be any view class in the layout.
 */
val Activity.btn_clear_cache get() = View::class.java.cast(findViewById<View>(R.id.btn_clear_cache))
val Activity.tv_model_info get() = TextView::class.java.cast(findViewById<View>(R.id.tv_model_info))

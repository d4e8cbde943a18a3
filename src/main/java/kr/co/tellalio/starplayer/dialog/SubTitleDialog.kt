/*
 * Builds a button and shows it in a MaterialDialog, painted in the colour read from the player's
 * subtitle MathView. Tapping the button opens the colour chooser with that colour preselected.
 * setSubtitleColorButtonBackground repaints the button and stores the colour, so the next time the
 * chooser opens it preselects the latest choice.
 */
package kr.co.tellalio.starplayer.dialog

import android.app.Activity
import android.graphics.Color
import android.widget.Button

import androidx.fragment.app.FragmentActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.ColorChooserDialog

import katex.hourglass.`in`.mathlib.MathView

import kr.co.tellalio.starplayer.R
import kr.co.tellalio.starplayer.view.custom.StarPlayerView

/**
 * Subtitle popup: one button in the subtitle's current colour. Tapping it opens the colour
 * chooser, whose choice goes to the activity (a FragmentActivity and the chooser's ColorCallback).
 */
class SubTitleDialog(
    private val activity: Activity,
    private val colorChooser: ColorChooserDialog.Builder,
    private val starPlayerView: StarPlayerView
) {

  private var colorButton: Button? = null
  private var color = Color.WHITE

  fun show() {
    val subtitle = starPlayerView.findViewById<MathView>(R.id.player_subtitle_text_view)
    // Without the subtitle view the colour stays at white or at the last colour set.
    if (subtitle != null) color = subtitle.getTextColor()
    val button = Button(activity)
    button.setText(R.string.colors)
    button.setOnClickListener { colorChooser.preselect(color).show(activity as FragmentActivity) }
    // The button is kept before painting, since the painting call skips a null button.
    colorButton = button
    setSubtitleColorButtonBackground(color)
    MaterialDialog.Builder(activity)
        .customView(button, false)
        .positiveText(R.string.btn_ok)
        .show()
  }

  fun setSubtitleColorButtonBackground(color: Int) {
    this.color = color
    colorButton?.setBackgroundColor(color)
    // For example, yellow (luminance about 0.93) gets black text, while dark blue gets white text.
    colorButton?.setTextColor(if (Color.luminance(color) > 0.5f) Color.BLACK else Color.WHITE)
  }
}

/*
 * Builds custom alert dialogs from the dialog_default layout. The layout's title and content views
 * are filled in, and its own TextViews act as buttons instead of the AlertDialog buttons. Each
 * button click is wrapped in OnClickListenerToDialogInterface, so callers get a standard
 * DialogInterface.OnClickListener with the dialog and a BUTTON_POSITIVE or BUTTON_NEGATIVE code.
 * Both overloads follow the same steps: inflate, fill text, create, wire listeners, clear the
 * window background, apply the white-theme backgrounds, show, and set outside-touch cancelling.
 */
package kr.co.tellalio.starplayer.dialog

import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import kr.co.tellalio.starplayer.R
import kr.co.tellalio.starplayer.util.AppUtils

/**
 * Open and stateless, so one instance can be shared or subclassed.
 */
open class DialogManager {

  /**
   * Two-button popup. A button whose listener is null (positiveListener for OK, negativeListener
   * for Cancel) does nothing. Neither button dismisses the dialog by itself;
   * the listener has to.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  fun showSimpleMsgPopup(
    ctx: Context,
    isNegative: Boolean,
    title: String?,
    content: String?,
    positiveListener: OnClickListener?,
    isShowDialog: Boolean,
    negativeListener: OnClickListener?
  ) {
    val builder = AlertDialog.Builder(ctx)

    val view: View
    val layoutInflater = LayoutInflater.from(ctx)
    view = layoutInflater.inflate(R.layout.dialog_default, null)
    builder.setView(view)
    // Turns off cancelling with the back key, so the buttons and outside touches are the only ways
    // out.
    builder.setCancelable(false)

    val dialogContainer = view.findViewById<View>(R.id.dialog_container) as LinearLayout
    val btn_ok = view.findViewById<View>(R.id.btn_ok) as TextView
    val btn_cancel = view.findViewById<View>(R.id.btn_cancel) as TextView
    val txt_ttl = view.findViewById<View>(R.id.txt_ttl) as TextView
    val txt_content = view.findViewById<View>(R.id.txt_content) as TextView

    txt_ttl.text = title
    txt_content.text = content

    // The dialog must exist before the listeners are wired, because each adapter holds this
    // instance and passes it back to the caller's listener.
    val dialog = builder.create()
    if (positiveListener != null) {
      btn_ok.setOnClickListener(
          OnClickListenerToDialogInterface(
              dialog,
              positiveListener,
              DialogInterface.BUTTON_POSITIVE
          )
      )
    }

    if (negativeListener != null) {
      btn_cancel.setOnClickListener(
          OnClickListenerToDialogInterface(
              dialog,
              negativeListener,
              DialogInterface.BUTTON_NEGATIVE
          )
      )
    }

    // The window can be null, hence the safe call. A transparent window leaves the layout's own
    // background as the only one drawn.
    val window = dialog.window
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    // Only the white theme changes the backgrounds of the container and both buttons. Any other
    // theme keeps the layout's defaults.
    if (AppUtils.UserStore.getAppTheme(ctx) == AppUtils.UserStore.WHITE_THEME) {
      dialogContainer.setBackgroundResource(R.drawable.round_bg_dialog_white)
      btn_ok.setBackgroundResource(R.drawable.round_bg_dialog_white)
      btn_cancel.setBackgroundResource(R.drawable.round_bg_dialog_white)
    }

    dialog.show()
    // Called after show(). isShowDialog only decides whether a touch outside cancels the dialog;
    // it does not decide whether the dialog is shown.
    dialog.setCanceledOnTouchOutside(isShowDialog)
  }

  /**
   * One-button variant. setCancelable(false) is not called here, so the builder's default applies
   * and the back key can cancel the dialog.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  fun showSimpleMsgPopup(
    ctx: Context,
    title: String?,
    content: String?,
    positiveListener: OnClickListener?,
    isShowDialog: Boolean
  ) {
    val builder = AlertDialog.Builder(ctx)

    val view: View
    val layoutInflater = LayoutInflater.from(ctx)
    view = layoutInflater.inflate(R.layout.dialog_default, null)
    builder.setView(view)

    val btn_ok = view.findViewById<View>(R.id.btn_ok) as TextView
    val btn_cancel = view.findViewById<View>(R.id.btn_cancel) as TextView
    val txt_ttl = view.findViewById<View>(R.id.txt_ttl) as TextView
    val txt_content = view.findViewById<View>(R.id.txt_content) as TextView

    txt_ttl.text = title
    txt_content.text = content

    val dialog = builder.create()
    if (positiveListener != null) {
      btn_ok.setOnClickListener(
          OnClickListenerToDialogInterface(
              dialog,
              positiveListener,
              DialogInterface.BUTTON_POSITIVE
          )
      )
    }
    // The cancel view is hidden and never gets a listener, so OK, back or an outside touch are the
    // only ways to respond.
    btn_cancel.visibility = View.GONE

    val window = dialog.window
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    if (AppUtils.UserStore.getAppTheme(ctx) == AppUtils.UserStore.WHITE_THEME) {
      // The container is looked up only when it needs the white background, and as a plain View,
      // since only setBackgroundResource is called on it.
      val dialogContainer = view.findViewById<View>(R.id.dialog_container)
      dialogContainer.setBackgroundResource(R.drawable.round_bg_dialog_white)
      btn_ok.setBackgroundResource(R.drawable.round_bg_dialog_white)
      btn_cancel.setBackgroundResource(R.drawable.round_bg_dialog_white)
    }

    dialog.show()
    dialog.setCanceledOnTouchOutside(isShowDialog)
  }
}

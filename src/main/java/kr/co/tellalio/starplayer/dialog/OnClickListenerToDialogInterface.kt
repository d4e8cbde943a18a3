/*
 * Bridges a plain View click to a dialog-style listener, so that layout views can act as dialog
 * buttons.
 */
package kr.co.tellalio.starplayer.dialog

import android.content.DialogInterface
import android.view.View

/**
 * Adapts a View click to a DialogInterface.OnClickListener, which gets buttonType as its which
 * argument.
 */
class OnClickListenerToDialogInterface(
  interfce: DialogInterface,
  interfaceClickListenr: DialogInterface.OnClickListener,
  buttonType: Int
) : View.OnClickListener {
  private var dialogInterface: DialogInterface? = null
  private var interClickListenr: DialogInterface.OnClickListener? = null
  /**
   * All three fields are overwritten in init, so the -1 and the nulls never reach onClick.
   */
  private var buttonType = -1

  init {
    this.dialogInterface = interfce
    this.interClickListenr = interfaceClickListenr
    this.buttonType = buttonType
  }

  override fun onClick(view: View) {
    // The listener is set from a non-null parameter in init, so the !! cannot fail. The listener
    // gets the dialog, which lets it dismiss the dialog itself.
    interClickListenr!!.onClick(dialogInterface, buttonType)
  }
}

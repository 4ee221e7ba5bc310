package velrato.android.common.presentation.widget.dialog.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import velrato.android.virtuagym.pro.duplex.R

/**
 * A message with an OK and a Cancel button. Without a [listener] OK dismisses the dialog and
 * Cancel cancels it; with one, each button is handed to it.
 */
abstract class OkCancelDialog(context: Context) : AlertDialog(context) {

    interface Listener {
        fun onOkClicked(dialog: Dialog?)

        fun onCancelClicked(dialog: Dialog?)
    }

    var listener: Listener? = null

    var positiveButtonText: String = context.getString(android.R.string.ok)

    var negativeButtonText: String = context.getString(R.string.cancel)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The button texts are read only here, so set them before the dialog is first shown.
        setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText) { _, _ ->
            listener?.onOkClicked(this) ?: dismiss()
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText) { _, _ ->
            listener?.onCancelClicked(this) ?: cancel()
        }
        super.onCreate(savedInstanceState)
    }
}

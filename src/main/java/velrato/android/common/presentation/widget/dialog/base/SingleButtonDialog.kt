/*
 * Sets the title and message when the dialog is constructed and adds its OK button when the dialog
 * is created.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

/**
 * A message with one button, OK, that closes it.
 */
open class SingleButtonDialog(context: Context, title: CharSequence?, message: CharSequence) : AlertDialog(context) {

    init {
        // A null title leaves the dialog without one.
        setTitle(title)
        setMessage(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The button has to be set before super.onCreate, which builds the AlertDialog's button
        // views.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            onButtonClicked(this)
        }
        super.onCreate(savedInstanceState)
    }

    fun onButtonClicked(dialog: Dialog?) {
        dialog?.dismiss()
    }
}

/*
 * Builds a dialog the user cannot cancel. Its content is a horizontal row holding an indeterminate
 * spinner and then the message text, padded on every side.
 */
package velrato.android.common.presentation.widget.dialog.loading

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A spinner beside [message] while work runs; the user can't close it, the screen dismisses it.
 */
class LoadingDialog(context: Context, message: CharSequence) : Dialog(context) {

    val messageView = TextView(context).apply { text = message }

    init {
        // With cancelling off, the back key and touches outside leave the dialog open, so only a
        // dismiss call from the screen closes it.
        setCancelable(false)
        // This is 24 dp in pixels; at density 2.0 it is 48 px, used around the row and between the
        // spinner and the text.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setContentView(
            LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                addView(ProgressBar(context))
                addView(messageView.apply { setPaddingRelative(padding, 0, 0, 0) })
            },
        )
    }
}

/*
 * Builds a dialog body in code from properties set on the fragment before it is shown: a title, a
 * message and a row of buttons. onCreateView reads the properties once, adds a button for each
 * non-null text and wires it to DialogButtonClickListener with its index. The companion's static
 * functions are the handlers those clicks end in. Setting a property after the view is built
 * changes nothing on screen.
 */
package velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dialog.DialogButtonClickListener
import velrato.android.virtuagym.pro.duplex.R

/**
 * A dialog with a title, a message and up to three buttons (positive, negative, neutral), each
 * shown when it has a text; a button runs its action and closes the dialog.
 */
class CustomDialogFragment : DialogFragment() {

    var title: CharSequence? = null
    var message: CharSequence? = null
    var positiveText: CharSequence? = null
    var negativeText: CharSequence? = null
    var neutralText: CharSequence? = null
    var positiveAction: (() -> Unit)? = null
    var negativeAction: (() -> Unit)? = null
    var neutralAction: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // 0 is the positive button, 1 the negative, 2 the neutral (DialogButtonClickListener).
        val texts = listOf(positiveText to positiveAction, negativeText to negativeAction, neutralText to neutralAction)
        // The index comes from the position in texts, not from how many buttons were added, so
        // with only positive and neutral texts the buttons get 0 and 2.
        texts.forEachIndexed { button, (text, action) ->
            if (text != null) {
                buttons.addView(Button(context).apply {
                    this.text = text
                    setOnClickListener(DialogButtonClickListener(this@CustomDialogFragment, action, button))
                })
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            // A null title or message adds no view; textSize 18f is in sp. The button row is
            // always added, and stays empty when no button text is set.
            title?.let { addView(TextView(context).apply { text = it; textSize = 18f }) }
            message?.let { addView(TextView(context).apply { text = it }) }
            addView(buttons)
        }
    }

    companion object {
        @JvmStatic
        fun onPositiveButtonClicked(fragment: CustomDialogFragment, action: (() -> Unit)?, view: View?) = runAndDismiss(fragment, action)

        @JvmStatic
        fun onNegativeButtonClicked(fragment: CustomDialogFragment, action: (() -> Unit)?, view: View?) = runAndDismiss(fragment, action)

        @JvmStatic
        fun onNeutralButtonClicked(fragment: CustomDialogFragment, action: (() -> Unit)?, view: View?) = runAndDismiss(fragment, action)

        /**
         * Runs the action without dismissing, unlike the three button handlers.
         */
        @JvmStatic
        fun runClickAction(view: View?, action: () -> Unit) = action()

        /**
         * Dismisses without running any action.
         */
        @JvmStatic
        fun onCloseClicked(fragment: CustomDialogFragment, view: View?) = fragment.dismiss()

        private fun runAndDismiss(fragment: CustomDialogFragment, action: (() -> Unit)?) {
            // A null action is skipped, but the dialog still closes.
            action?.invoke()
            fragment.dismiss()
        }
    }
}

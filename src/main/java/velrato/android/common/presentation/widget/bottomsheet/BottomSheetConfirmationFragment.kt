/*
 * Builds the sheet in code, without a layout file. setData stores the texts and the listener in
 * fields, and onCreateView reads them once to fill a vertical column of title, description,
 * positive button and negative button. setData must therefore run before the view is created,
 * because later calls change only the fields and not the views already built.
 */
package velrato.android.common.presentation.widget.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.virtuagym.pro.duplex.R

/**
 * A bottom sheet asking the user to confirm: a title, a description and two buttons whose taps go
 * to the [Listener]; the listener decides when the sheet closes.
 */
class BottomSheetConfirmationFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onPositiveButtonClicked()
        fun onNegativeButtonClicked()
    }

    private var title = ""
    private var description = ""
    private var positiveText = ""
    private var negativeText = ""
    /**
     * Stays null until setData runs, so a tap before that does nothing.
     */
    private var listener: Listener? = null

    fun setData(title: String, description: String, positiveText: String, negativeText: String, listener: Listener) {
        this.title = title
        this.description = description
        this.positiveText = positiveText
        this.negativeText = negativeText
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // The keyline1 size pads all four sides of the column and also spaces the description from
        // the title and the buttons.
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = title; textSize = 18f })
            addView(TextView(context).apply { text = description; setPadding(0, padding, 0, padding) })
            addView(BrandAwareRaisedButton(context).apply {
                text = positiveText
                // Only the listener is told; the sheet does not dismiss itself, so the listener
                // has to close it.
                setOnClickListener { listener?.onPositiveButtonClicked() }
            })
            addView(BrandAwareRoundedButton(context).apply {
                text = negativeText
                // With isFilled off, the rounded button draws a transparent fill with an accent
                // outline and accent text, while the positive button stays filled in the accent
                // colour.
                isFilled = false
                setOnClickListener { listener?.onNegativeButtonClicked() }
            })
        }
    }
}

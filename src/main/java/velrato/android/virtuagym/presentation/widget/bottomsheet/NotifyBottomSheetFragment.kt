package velrato.android.virtuagym.presentation.widget.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.virtuagym.pro.duplex.R

/**
 * A bottom sheet that tells the user something: its [message] and a button that closes it.
 */
class NotifyBottomSheetFragment : BottomSheetDialogFragment() {

    /** Kept in the arguments, so that a sheet brought back with its screen shows it too. */
    var message: String
        get() = arguments?.getString(ARG_MESSAGE).orEmpty()
        set(value) { arguments = Bundle().apply { putString(ARG_MESSAGE, value) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = message; setPadding(0, 0, 0, padding) })
            addView(BrandAwareRaisedButton(context).apply {
                text = getString(android.R.string.ok)
                setOnClickListener { dismiss() }
            })
        }
    }

    companion object {
        private const val ARG_MESSAGE = "message"
    }
}

/*
 * Wraps an already inflated schedule event button layout, resolving its action button and the
 * waiting-list icon and text. Unlike the inflate factories, bind never inflates or attaches
 * anything, and its @JvmField properties reach Java as plain fields rather than getters.
 */
package velrato.virtuagym.client.android.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for view_schedule_event_button: the action button and the waiting-list place.
 */
class ViewScheduleEventButtonBinding(
    private val rootLayout: LinearLayout,
    @JvmField val actionButton: BrandAwareRoundedButton,
    @JvmField val waitingListIcon: ImageView,
    @JvmField val waitingListText: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootLayout

    companion object {
        fun bind(view: View): ViewScheduleEventButtonBinding {
            // The cast throws ClassCastException unless the view passed in is this layout's
            // LinearLayout root, not a child of it.
            val root = view as LinearLayout
            return ViewScheduleEventButtonBinding(
                root,
                root.findViewById(R.id.actionButton)!!,
                root.findViewById(R.id.waitingListIcon)!!,
                root.findViewById(R.id.waitingListText)!!,
            )
        }
    }
}

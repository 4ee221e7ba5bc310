/*
 * Wraps an inflated schedule event details layout and resolves all its child views in one pass.
 * These are the heart-rate box, the status label and its container, and the detail lines for time,
 * link, location, participants, cost, two instructors, note and schedule name. bind takes a view
 * that is already inflated and returns a binding whose @JvmField properties Java code reads as
 * plain fields. The caller then shows, hides or fills each line.
 */
package velrato.virtuagym.client.android.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for view_schedule_event_details: the heart-rate box, the status and every detail
 * line of a schedule event.
 */
class ViewScheduleEventDetailsBinding(
    private val rootLayout: ConstraintLayout,
    @JvmField val heartRateBox: HeartRateBoxView,
    @JvmField val statusContainer: View,
    @JvmField val statusLabel: StatusLabelWidget,
    @JvmField val detailsContainer: View,
    @JvmField val timeContainer: View,
    @JvmField val timeText: TextView,
    @JvmField val linkContainer: View,
    @JvmField val linkButton: View,
    @JvmField val linkText: TextView,
    @JvmField val linkDisabledIcon: ImageView,
    @JvmField val linkArrowIcon: ImageView,
    @JvmField val locationContainer: View,
    @JvmField val locationText: TextView,
    @JvmField val participantsIcon: ImageView,
    @JvmField val participantsLabel: TextView,
    @JvmField val costLabel: TextView,
    @JvmField val instructorsContainer: View,
    @JvmField val instructorAvatar1: ImageView,
    @JvmField val instructorName1: TextView,
    @JvmField val instructorAvatar2: ImageView,
    @JvmField val instructorName2: TextView,
    @JvmField val noteText: TextView,
    @JvmField val scheduleNameIcon: ImageView,
    @JvmField val scheduleNameText: TextView,
) : ViewBinding {

    /**
     * Narrowing the return type to ConstraintLayout gives callers the layout type without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootLayout

    companion object {
        /**
         * bind can be called on any view that is the root of this layout, wherever it was
         * inflated; it does no inflation or attaching itself.
         */
        fun bind(view: View): ViewScheduleEventDetailsBinding {
            // The cast requires the view passed in to be the layout's ConstraintLayout root.
            // Passing a child or another layout's root throws ClassCastException.
            val root = view as ConstraintLayout
            // findViewById searches the whole subtree under root, so views nested in the
            // containers are found as well. Each !! makes bind throw a NullPointerException if any
            // id is missing, so all twenty-four looked-up views are non-null once it returns.
            return ViewScheduleEventDetailsBinding(
                root,
                root.findViewById(R.id.heartRateBox)!!,
                root.findViewById(R.id.statusContainer)!!,
                root.findViewById(R.id.statusLabel)!!,
                root.findViewById(R.id.detailsContainer)!!,
                root.findViewById(R.id.timeContainer)!!,
                root.findViewById(R.id.timeText)!!,
                root.findViewById(R.id.linkContainer)!!,
                root.findViewById(R.id.linkButton)!!,
                root.findViewById(R.id.linkText)!!,
                root.findViewById(R.id.linkDisabledIcon)!!,
                root.findViewById(R.id.linkArrowIcon)!!,
                root.findViewById(R.id.locationContainer)!!,
                root.findViewById(R.id.locationText)!!,
                root.findViewById(R.id.participantsIcon)!!,
                root.findViewById(R.id.participantsLabel)!!,
                root.findViewById(R.id.costLabel)!!,
                root.findViewById(R.id.instructorsContainer)!!,
                root.findViewById(R.id.instructorAvatar1)!!,
                root.findViewById(R.id.instructorName1)!!,
                root.findViewById(R.id.instructorAvatar2)!!,
                root.findViewById(R.id.instructorName2)!!,
                root.findViewById(R.id.noteText)!!,
                root.findViewById(R.id.scheduleNameIcon)!!,
                root.findViewById(R.id.scheduleNameText)!!,
            )
        }
    }
}

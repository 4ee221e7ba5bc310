/*
 * Binds the workout-detail day header layout to its one text view. The layout is inflated
 * unattached and added to the parent only when asked.
 */
package velrato.android.features.ui.activity.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for view_holder_workout_detail_day_header: the day's title line.
 */
class ViewHolderWorkoutDetailDayHeaderBinding(private val rootView: View, val day: TextView) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderWorkoutDetailDayHeaderBinding {
            val view = inflater.inflate(R.layout.view_holder_workout_detail_day_header, parent, false)
            if (attachToParent) parent?.addView(view)
            // Throws at once if the layout has no day view.
            return ViewHolderWorkoutDetailDayHeaderBinding(view, view.findViewById(R.id.day)!!)
        }
    }
}

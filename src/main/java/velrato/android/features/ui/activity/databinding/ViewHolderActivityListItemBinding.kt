/*
 * Hand-written view bindings for three list rows. Each inflate method inflates its layout
 * unattached, adds it to the parent only when asked, and looks up every child by id. The binding
 * keeps the root and the children as fields, so a holder reaches its views without repeating the
 * lookups.
 */
package velrato.android.features.ui.activity.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for view_holder_activity_list_item: an activity row's card, checkbox, spacer,
 * thumbnail, name, sets, caption and marks.
 */
class ViewHolderActivityListItemBinding(
    private val rootView: View,
    val card: CardView,
    val checkbox: CheckBox,
    val spacer: View,
    val thumbnail: ImageView,
    val name: TextView,
    val details: TextView,
    val caption: TextView,
    val noteIcon: ImageView,
    val statusIcon: ImageView,
) : ViewBinding {

    /**
     * The inflated layout's root, which is the view a holder or a parent works with.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderActivityListItemBinding {
            // Inflating with attachToParent false returns the layout's own root rather than the
            // parent, and the lookups below need that root. Attaching is done by hand on the next
            // line.
            val view = inflater.inflate(R.layout.view_holder_activity_list_item, parent, false)
            // With a null parent nothing is attached, even when attachToParent is true.
            if (attachToParent) parent?.addView(view)
            // Each !! throws at once if the layout lacks that id, so a renamed view fails here
            // instead of later in a holder.
            return ViewHolderActivityListItemBinding(
                view,
                view.findViewById(R.id.card)!!,
                view.findViewById(R.id.checkbox)!!,
                view.findViewById(R.id.spacer)!!,
                view.findViewById(R.id.thumbnail)!!,
                view.findViewById(R.id.name)!!,
                view.findViewById(R.id.details)!!,
                view.findViewById(R.id.caption)!!,
                view.findViewById(R.id.note_icon)!!,
                view.findViewById(R.id.status_icon)!!,
            )
        }
    }
}

/**
 * View binding for view_holder_linked_activities_item: the nested list of a group of linked
 * activities and the place of the links drawn beside it.
 */
class ViewHolderLinkedActivitiesItemBinding(
    private val rootView: View,
    val list: RecyclerView,
    val linkContainer: FrameLayout,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderLinkedActivitiesItemBinding {
            // Same inflate-then-attach order as the activity row.
            val view = inflater.inflate(R.layout.view_holder_linked_activities_item, parent, false)
            if (attachToParent) parent?.addView(view)
            // The layout must contain both list and link_container, or this throws.
            return ViewHolderLinkedActivitiesItemBinding(view, view.findViewById(R.id.list)!!, view.findViewById(R.id.link_container)!!)
        }
    }
}

/**
 * View binding for view_holder_workout_detail_header: the workout's duration, equipment and
 * muscle groups.
 */
class ViewHolderWorkoutDetailHeaderBinding(
    private val rootView: View,
    val duration: TextView,
    val equipment: TextView,
    val muscleGroups: velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewHolderWorkoutDetailHeaderBinding {
            val view = inflater.inflate(R.layout.view_holder_workout_detail_header, parent, false)
            if (attachToParent) parent?.addView(view)
            // The three lookups fail at once with !! if any of these ids is missing from the
            // layout.
            return ViewHolderWorkoutDetailHeaderBinding(view, view.findViewById(R.id.duration)!!, view.findViewById(R.id.equipment)!!, view.findViewById(R.id.muscle_groups)!!)
        }
    }
}

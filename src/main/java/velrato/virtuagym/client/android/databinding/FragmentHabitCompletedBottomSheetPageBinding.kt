/*
 * Inflates the habit-completed bottom sheet page and looks up its streak label. The layout's root
 * is the confetti container, so getRoot and confettiContainer return the same object.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for fragment_habit_completed_bottom_sheet_page: the confetti's container (the
 * root) and the streak label.
 */
class FragmentHabitCompletedBottomSheetPageBinding(
    val confettiContainer: ConstraintLayout,
    val streakText: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = confettiContainer

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentHabitCompletedBottomSheetPageBinding {
            // Passing parent with attachToRoot false gives the root the parent's layout params but
            // does not attach it. The cast throws if the layout's root is not a ConstraintLayout.
            val root = inflater.inflate(R.layout.fragment_habit_completed_bottom_sheet_page, parent, false) as ConstraintLayout
            return FragmentHabitCompletedBottomSheetPageBinding(root, root.findViewById(R.id.streak_text)!!)
        }
    }
}

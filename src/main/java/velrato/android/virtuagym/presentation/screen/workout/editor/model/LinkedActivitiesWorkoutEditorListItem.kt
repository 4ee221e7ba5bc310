/*
 * A selectable list item that groups linked workout-editor activities into one entry and sorts by
 * its first activity.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.presentation.selection.Selectable
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

public class LinkedActivitiesWorkoutEditorListItem(activities: List<WorkoutEditorActivityItem>) :
    LinkedActivitiesListItem<WorkoutEditorActivityItem>(activities),
    WorkoutEditorActivityListItem,
    Selectable {
    // The group takes the order of its first activity.
    override val order: Int
        get() = activities[0].order
    /**
     * Selection lives only in this object and starts false. Accessing order needs a non-empty
     * activities list.
     */
    private var selected = false
    override fun select() {
        selected = true
    }

    override fun isSelected(): Boolean {
        return selected
    }

    override fun deselect() {
        selected = false
    }
}

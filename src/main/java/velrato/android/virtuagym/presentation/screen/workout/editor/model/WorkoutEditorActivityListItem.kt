package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * A row of the editor's activity list: one activity or a linked group, in its [order] on its day.
 */
interface WorkoutEditorActivityListItem : ListItem {

    val order: Int

    /** The position of the row's day in the plan. */
    fun getDay(): Int = when (this) {
        is WorkoutEditorActivityItem -> activity?.planDayIndex ?: 0
        is LinkedActivitiesWorkoutEditorListItem -> activities.first().getDay()
        else -> 0
    }
}

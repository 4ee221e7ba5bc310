/*
 * Forwards list gestures to the view model: moving activities, choosing or switching days, and
 * selecting or deselecting single or linked activities. Each lambda is a val built once per
 * instance, so its identity stays stable. Selection callbacks turn a boolean into a choice between
 * the select and deselect methods.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel

/**
 * State-hoisted callbacks for list item selection and movement.
 */
internal class WorkoutEditorListCallbacks(private val viewModel: WorkoutEditorViewModel) {
    /**
     * The from and to positions pass through unchanged, and no range check is done here.
     */
    val onListItemMove: (Int, Int) -> Unit = { from, to -> viewModel.onActivityMoved(from, to) }

    /**
     * The position argument is ignored, and only the day item reaches the view model.
     */
    val onDaySelected: (Int, WorkoutEditorDayListItem) -> Unit = { _, item -> viewModel.onDaySelected(item) }

    /**
     * Unlike onDaySelected, this callback keeps the position and passes it as the day index
     * alongside the target day.
     */
    val onItemSelected: (Int, WorkoutEditorDayListItem) -> Unit = { newPos, item ->
        viewModel.onSwitchDays(dayIndex = newPos, targetDay = item)
    }

    val onActivityItemSelection: (WorkoutEditorActivityItem, Boolean) -> Unit = { activity, isSelected ->
        if (isSelected) {
            viewModel.onActivityItemSelected(activity)
        } else {
            viewModel.onActivityItemDeselected(activity)
        }
    }

    /**
     * A linked group goes to the same select and deselect methods as a single activity, so those
     * view model methods accept both item types.
     */
    val onLinkedActivityItemSelection: (LinkedActivitiesWorkoutEditorListItem, Boolean) ->
    Unit = { linkedActivity, isSelected ->
        if (isSelected) {
            viewModel.onActivityItemSelected(linkedActivity)
        } else {
            viewModel.onActivityItemDeselected(linkedActivity)
        }
    }
}

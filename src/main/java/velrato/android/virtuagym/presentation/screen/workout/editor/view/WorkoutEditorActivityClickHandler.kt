/*
 * Turns taps and selection changes on workout editor activities into view model calls.
 * ActivityClickHandler reads the editor state on each tap. In selection mode it toggles the item's
 * selection right away. Otherwise it launches a coroutine in the given scope that runs the suspend
 * click function. LinkedActivitySelectionForwarder looks up the linked group that holds one fixed
 * activity and passes the selection flag, with that group, to the supplied callback.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs the click action for an activity outside of selection mode. */
internal suspend fun handleActivityClick(viewModel: WorkoutEditorViewModel, item: WorkoutEditorActivityItem) {
    viewModel.onActivityItemClicked(item)
}

/**
 * Hoisted callback class for stand-alone activity clicks.
 */
internal class ActivityClickHandler(
    private val state: WorkoutEditorState,
    private val viewModel: WorkoutEditorViewModel,
    private val scope: CoroutineScope,
) : (WorkoutEditorActivityItem) -> Unit {
    override fun invoke(item: WorkoutEditorActivityItem) {
        // The mode is read on every invocation, not when the handler is built, so one handler
        // instance follows mode changes.
        if (state.isInSelectionMode) {
            // The item's own current selection decides the direction, so a tap on a selected item
            // deselects it and a tap on an unselected item selects it.
            if (item.isSelected()) viewModel.onActivityItemDeselected(item) else viewModel.onActivityItemSelected(item)
        } else {
            // invoke is not a suspend function, so the suspend handler must run in a launched
            // coroutine, and the tap returns before it finishes.
            scope.launch { handleActivityClick(viewModel, item) }
        }
    }
}

/**
 * Forwards a selection change to the linked activity that holds the given activity, if any.
 */
internal class LinkedActivitySelectionForwarder(
    private val linkedActivities: Map<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>,
    private val activity: WorkoutEditorActivityItem,
    private val onLinkedActivitySelection: (LinkedActivitiesWorkoutEditorListItem, Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(isSelected: Boolean) {
        val linkedActivity = linkedActivities[activity]
        // An activity missing from the map is ignored, so the callback never runs for it.
        if (linkedActivity != null) {
            onLinkedActivitySelection(linkedActivity, isSelected)
        }
    }
}

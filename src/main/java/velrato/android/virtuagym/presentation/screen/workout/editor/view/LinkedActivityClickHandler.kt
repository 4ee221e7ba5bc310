/*
 * Routes a click on an activity inside a linked group. In selection mode it toggles the selection
 * of the whole group through the view model. Otherwise it launches the usual activity click
 * handling for the tapped activity on the given coroutine scope.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hoisted callback class for linked activity clicks.
 */
internal class LinkedActivityClickHandler(
    private val state: WorkoutEditorState,
    private val viewModel: WorkoutEditorViewModel,
    private val scope: kotlinx.coroutines.CoroutineScope,
) : (LinkedActivitiesWorkoutEditorListItem, WorkoutEditorActivityItem) -> Unit {
    override fun invoke(linkedItem: LinkedActivitiesWorkoutEditorListItem, standAloneItem: WorkoutEditorActivityItem) {
        // A selection toggle acts on the linked item as a whole, never on the single tapped
        // activity.
        if (state.isInSelectionMode) {
            if (linkedItem.isSelected()) viewModel.onActivityItemDeselected(linkedItem) else viewModel.onActivityItemSelected(linkedItem)
        } else {
            scope.launch { handleActivityClick(viewModel, standAloneItem) }
        }
    }
}

/*
 * Deletes the selected activity items on the IO dispatcher, then reloads activities, exits
 * selection mode and clears the selector.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WorkoutEditorViewModelOnModifyModeDeleteClicked(
    private val viewModel: WorkoutEditorViewModel
) {
    suspend fun invoke() {
        val model = viewModel.workoutEditorModel
        val selectedItems = viewModel.getSelectedActivityItems()
        withContext(Dispatchers.IO) {
            model.deleteItemsAsync(selectedItems)
        }
        // Runs only after the IO block has returned, so the reload comes after deleteItemsAsync is
        // called.
        viewModel.reloadActivities()
        viewModel.exitSelectionMode()
        viewModel.selector.clearSelection()
    }
}

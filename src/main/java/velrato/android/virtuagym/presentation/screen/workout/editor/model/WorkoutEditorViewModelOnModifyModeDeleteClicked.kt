package velrato.android.virtuagym.presentation.screen.workout.editor.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WorkoutEditorViewModelOnModifyModeDeleteClicked(
    private val viewModel: WorkoutEditorViewModel
) {
    suspend fun invoke() {
        val model = viewModel.model
        // The selection is captured before the IO work; the selector is cleared only after the
        // reload.
        val selectedItems = viewModel.collectSelectedActivities()
        withContext(Dispatchers.IO) {
            model.deleteItemsAsync(selectedItems)
        }
        viewModel.reloadActivities()
        viewModel.disableSelectionMode()
        viewModel.selector.clearSelection()
    }
}

package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.MappingFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class WorkoutEditorViewModelLinkSelection(
    private val viewModel: WorkoutEditorViewModel
) {
    /**
     * Activities are reloaded and selection mode is turned off only after the link has
     * completed, because await suspends until then.
     */
    suspend fun invoke(scope: CoroutineScope) {
        val mappingFunction = MappingFunction(7)
        scope.async {
            linkSelection(viewModel, mappingFunction)
        }.await()
        viewModel.reloadActivities()
        viewModel.exitSelectionMode()
    }
}

package velrato.android.virtuagym.presentation.screen.workout.editor.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Starts plan-definition retrieval concurrently; the caller awaits the result.
 */
private fun CoroutineScope.retrieveUpdatedElraLorDeferred(viewModel: WorkoutEditorViewModel, workoutId: Long) =
    async {
        viewModel.workoutEditorModel.retrieveElraLor(workoutId)
    }

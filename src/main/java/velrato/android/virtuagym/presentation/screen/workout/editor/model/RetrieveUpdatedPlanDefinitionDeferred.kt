package velrato.android.virtuagym.presentation.screen.workout.editor.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Starts plan-definition retrieval concurrently; the caller awaits the result.
 */
private fun CoroutineScope.retrieveUpdatedPlanDefinitionDeferred(viewModel: WorkoutEditorViewModel, workoutId: Long) =
    async {
        viewModel.workoutEditorModel.retrievePlanDefinition(workoutId)
    }

/*
 * Saves an edited plan definition through the view model's editor model and then signals the
 * caller through onComplete.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun CoroutineScope.saveNewWorkoutBlock(
    viewModel: WorkoutEditorViewModel,
    definition: PlanDefinition,
    onComplete: () -> Unit,
) {
    try {
        // Awaiting straight away makes this suspend until the update ends, so any failure from it
        // lands in the catch below.
        async {
            viewModel.workoutEditorModel.updatePlanDefinition(definition)
        }.await()
        onComplete()
    } catch (e: Exception) {
        // Completion is reported on failure too before the error is passed on.
        Logger.logException(e)
        onComplete()
        // Rethrowing lets the caller see the failure after onComplete has run.
        throw e
    }
}

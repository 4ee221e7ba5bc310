/*
 * Starts loading a workout's days with their activity list items in the receiver scope, returning
 * a Deferred the caller must await.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private fun CoroutineScope.retrieveItemsDeferred(viewModel: WorkoutEditorViewModel, workoutId: Long) =
    async {
        viewModel.workoutEditorRetrieveInteractor.retrieveDaysWithActivityListItems(workoutId)
    }

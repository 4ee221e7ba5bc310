/*
 * Rewrites a saved workout in order: it deletes the original and draft activities, reinserts the
 * draft activities retargeted to the original plan, then saves the definition, awaiting each step
 * in turn.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.logging.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun WorkoutEditorViewModel.updateExistingWorkoutBody(
    workoutDefinition: PlanDefinition,
    trackableSaveSuccessAction: () -> Unit,
) {
    try {
        coroutineScope {
            // This is awaited before inserting, so the delete cannot run after the reinsert.
            async { deleteExistingActivities() }.await()

            // insert activities
            val activities = state.value.draftPlanDefinition!!.daysWithActivities.flatten()
            val copiedActivities = arrayListOf<Activity>()
            activities.forEach {
                // The copies point at the original definition's local and remote ids, which moves
                // the draft activities under the saved plan.
                copiedActivities.add(
                    it.copy(
                        planDefinitionLocalId = state.value.originalPlanDefinitionLocalId,
                        planDefinitionRemoteId = state.value.originalPlanDefinition!!.remoteId,
                        order = it.order,
                        kcal = it.kcal,
                    ),
                )
            }
            async { insertActivities(copiedActivities) }.await()

            // update and save the plan definitions
            async { updateAndSaveDefinition(workoutDefinition) }.await()
        }

        trackableSaveSuccessAction()
    } catch (exception: Exception) {
        Logger.logException(exception)
        // The success callback also runs on failure, and the exception is rethrown after logging.
        trackableSaveSuccessAction()
        throw exception
    }
}

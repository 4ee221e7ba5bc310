/*
 * Deletes every activity of both the original and the draft plan definition, sending each list as
 * one batch delete and skipping it when empty.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByLocalId

internal suspend fun WorkoutEditorViewModel.deleteExistingActivities() {
    // original plan definition
    val oldActivities = state.value.originalPlanDefinition!!.daysWithActivities.flatten()
    // A missing original definition throws before anything is deleted.
    if (oldActivities.isNotEmpty()) DeleteActivitiesByLocalId(oldActivities.toList()).execute()

    // draft plan definition
    val newActivities = state.value.draftPlanDefinition!!.daysWithActivities.flatten()
    if (newActivities.isNotEmpty()) DeleteActivitiesByLocalId(newActivities.toList()).execute()
}

package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.elralor.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.elralor.ElraLor

internal suspend fun WorkoutEditorViewModel.createAndLoadDraftPlan() {
    // Returns without loading anything when there is no local id or no plan is found for it.
    val sourcePlan = uiState.value.localId?.let { model.retrieveElraLor(it) } ?: return

    if (!uiState.value.isDraft) {
        // Insert a private copy of the plan without its ids and move the activities over to it.
        val new = sourcePlan.copy(localId = null, remoteId = null, privateElraLor = true)
        val publicPlanLocalId = InsertPlanDefinitions(listOf(new)).execute().toLong()
        val publicPlan = elraLorRepository.getById(publicPlanLocalId)!!
        // Activities get cleared local ids and a remote id of 0 so they are stored as new rows of
        // the copy, not moved from the source plan.
        val updatedDays = sourcePlan.daysWithActivities.map { day -> day.map { it.copy(elraLorLocalId = publicPlan.localId, elraLorId = sourcePlan.remoteId, localId = null, remoteId = 0) } }
        val draft = model.updateElraLor(
            publicPlan.copy(
                daysWithActivities = updatedDays,
            ),
        )
        val toolsPerDay = retrieveInteractor.retrieve(publicPlan.localId!!)
        // The source plan goes along with the draft so both are loaded into the editor.
        loadWorkoutData(draft, sourcePlan, toolsPerDay, isEditing = false, forceLoading = true)
    } else {
        // The opened plan is already a draft, so it is edited directly.
        val toolsPerDay = retrieveInteractor.retrieve(sourcePlan.localId!!)
        loadWorkoutData(sourcePlan, sourcePlan, toolsPerDay, isEditing = false, forceLoading = true)
    }
}

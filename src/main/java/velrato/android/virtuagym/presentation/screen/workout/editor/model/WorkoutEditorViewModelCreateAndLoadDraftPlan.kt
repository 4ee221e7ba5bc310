package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal suspend fun WorkoutEditorViewModel.createAndLoadDraftPlan() {
    // Returns without loading anything when there is no local id or no plan is found for it.
    val sourcePlan = state.value.originalPlanDefinitionLocalId?.let { workoutEditorModel.retrievePlanDefinition(it) } ?: return

    if (!state.value.isNewWorkout) {
        // A stored copy of the plan and of its activities (the draft) is what the editor changes;
        // the source plan stays as it is until the user saves.
        val draft = workoutEditorModel.createDraftPlan(sourcePlan)
        val toolsPerDay = workoutEditorRetrieveInteractor.retrieveDaysWithActivityListItems(draft.localId!!)
        // The source plan goes along with the draft so both are loaded into the editor.
        loadWorkoutData(draft, sourcePlan, toolsPerDay, useSavedDayActivities = false, shuffleImages = true)
    } else {
        // The opened plan is already a draft, so it is edited directly.
        val toolsPerDay = workoutEditorRetrieveInteractor.retrieveDaysWithActivityListItems(sourcePlan.localId!!)
        loadWorkoutData(sourcePlan, sourcePlan, toolsPerDay, useSavedDayActivities = false, shuffleImages = true)
    }
}

package velrato.android.virtuagym.presentation.screen.workout.editor.model

/**
 * Saves the plan definition from the state.
 */
private suspend fun WorkoutEditorViewModel.savePlanDefinitionFromState() {
    // Throws if no draft plan definition is set in the state.
    workoutEditorModel.updatePlanDefinition(planDefinition = state.value.draftPlanDefinition!!)
}

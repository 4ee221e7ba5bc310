/*
 * Saves the original plan definition and then the draft plan definition, and calls onDeleted only
 * after both saves return.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal suspend fun WorkoutEditorViewModel.deleteWorkout(onDeleted: () -> Unit) {
    // Both definitions must be non-null, or the non-null assertion throws before onDeleted runs.
    workoutEditorModel.savePlanDefinition(state.value.originalPlanDefinition!!)
    workoutEditorModel.savePlanDefinition(state.value.draftPlanDefinition!!)
    onDeleted()
}

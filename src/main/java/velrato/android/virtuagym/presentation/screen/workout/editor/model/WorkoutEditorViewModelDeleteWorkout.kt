package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal suspend fun WorkoutEditorViewModel.deleteWorkout(onDeleted: () -> Unit) {
    // Saves the original first, then the current plan; both must be non-null.
    workoutEditorModel.saveElraLor(state.value.originalElraLor!!)
    workoutEditorModel.saveElraLor(state.value.draftElraLor!!)
    onDeleted()
}

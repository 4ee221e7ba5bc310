package velrato.android.virtuagym.presentation.screen.workout.editor.model

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Holds the callbacks for a discard; each invoke acts on the state current at the time of that
 * call.
 */
internal class WorkoutEditorViewModelOnDiscardDraftPlanDefinition(
    private val viewModel: WorkoutEditorViewModel,
    private val onSaved: () -> Unit,
    private val onClosePopup: () -> Unit
) {
    /**
     * onSaved is called only for an existing workout, after savePlanDefinition returns; a new
     * workout never reaches it.
     */
    suspend fun invoke() {
        val isNewWorkout = viewModel.state.value.isNewWorkout
        // A new workout is deleted outright. An existing one's draft is saved back (a draft the
        // server doesn't know is removed), which requires a non-null draft in state.
        if (isNewWorkout) {
            // The delete runs in a separate coroutine, so invoke returns before it finishes;
            // onClosePopup runs once the delete is done.
            viewModel.viewModelScope.launch {
                viewModel.deleteWorkout(onClosePopup)
            }
        } else {
            val planDefinition = viewModel.state.value.draftPlanDefinition!!
            viewModel.workoutEditorModel.savePlanDefinition(planDefinition)
            onSaved()
        }
    }
}

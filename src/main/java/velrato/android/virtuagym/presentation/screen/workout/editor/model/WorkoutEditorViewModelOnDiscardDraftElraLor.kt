package velrato.android.virtuagym.presentation.screen.workout.editor.model

import androidx.lifecycle.viewModelScope
import velrato.android.settings.dialogs.DialogActionCallback
import kotlinx.coroutines.launch

internal class WorkoutEditorViewModelOnDiscardDraftElraLor(
    private val viewModel: WorkoutEditorViewModel,
    private val onSaved: () -> Unit,
    private val onClosePopup: () -> Unit
) {
    suspend fun invoke() {
        val isNewWorkout = viewModel.state.value.isNewWorkout
        // A new workout is deleted outright. An existing one is saved back, which requires a
        // non-null elraLor in state.
        if (isNewWorkout) {
            // The delete runs in a separate coroutine, so invoke returns before it finishes;
            // onClosePopup is passed to the delete's dialog callback.
            viewModel.viewModelScope.launch {
                deleteWorkout(viewModel, DialogActionCallback(onClosePopup, 27))
            }
        } else {
            val elraLor = viewModel.state.value.elraLor!!
            viewModel.model.saveElraLor(elraLor)
            onSaved()
        }
    }
}

package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.elralor.ElraLor

/**
 * Saves the draft from state, not the passed definition, after updating the model.
 */
internal suspend fun WorkoutEditorViewModel.updateAndSaveDefinition(definition: ElraLor) {
    workoutEditorModel.updateElraLor(definition)
    workoutEditorModel.saveElraLor(state.value.draftElraLor!!)
}

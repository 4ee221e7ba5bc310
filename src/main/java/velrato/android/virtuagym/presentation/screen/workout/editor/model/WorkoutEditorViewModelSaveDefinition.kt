/*
 * Applies the new plan definition to the editor model, then saves the draft definition held in
 * state afterwards; a missing draft throws.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition

internal suspend fun WorkoutEditorViewModel.updateAndSaveDefinition(definition: PlanDefinition) {
    workoutEditorModel.updatePlanDefinition(definition)
    workoutEditorModel.savePlanDefinition(state.value.draftPlanDefinition!!)
}

/*
 * Marks data loading as disallowed in saved state, then opens the activity flow with a flow
 * config.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel

/**
 * Disallows loading data and opens the activity flow from [WorkoutEditorScreen].
 */
class DisableLoadAndNavigate(private val viewModel: WorkoutEditorViewModel) {

    suspend operator fun invoke() {
        viewModel.savedStateHandle["is_load_data_allowed"] = false

        // Uses the state's existing flow config if there is one; otherwise builds one from the
        // starting-weights flag.
        val flowConfig = viewModel.state.value.flowConfig
            ?: viewModel.createActivityFlowConfig(
                viewModel.state.value.isStartingWeightsEnabled,
            )

        viewModel.navigator.openActivityFlow(activityFlowConfig = flowConfig)
    }
}

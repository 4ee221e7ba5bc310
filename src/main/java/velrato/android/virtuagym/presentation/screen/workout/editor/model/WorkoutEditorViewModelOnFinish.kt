package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorCallbackAction
import kotlinx.coroutines.CoroutineScope

internal class WorkoutEditorViewModelOnFinish(
    private val viewModel: WorkoutEditorViewModel,
    private val action: WorkoutEditorCallbackAction
) {
    suspend fun invoke(scope: CoroutineScope) {
        val isWorkoutTemplate = viewModel.state.value.isWorkoutTemplate
        // Weights are reset to zero for everything except workout templates.
        if (!isWorkoutTemplate) {
            viewModel.daysInteractor.updateActivityWeightsToZero()
        }
        val aiWorkoutParameters = viewModel.state.value.constructionParameters
        if (aiWorkoutParameters != null && aiWorkoutParameters.isAiGeneratedWorkout) {
            viewModel.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_AI_WORKOUT_SAVED)
        }
        // Which save path is used depends on whether the workout is new; the second action
        // argument differs between the two paths, 0 for new and 1 for existing.
        val isDraft = viewModel.state.value.isNewWorkout
        if (isDraft) {
            viewModel.saveNewWorkout(WorkoutEditorModelAction(action, 0))
        } else {
            viewModel.updateExistingWorkout(WorkoutEditorModelAction(action, 1))
        }
    }
}

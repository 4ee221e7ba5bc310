package velrato.android.virtuagym.presentation.screen.workout.editor.model

/**
 * Refreshes day labels, images and selection from the interactor after activities reload.
 */
private suspend fun WorkoutEditorViewModel.updateReloadedActivities() {
    val currentDay = daysInteractor.selectedDay
    val tabItems = daysInteractor.dayLabels.toList()
    val activityImages = daysInteractor.workoutImages().toList()

    updateState(
        stateFlow.value.copy(
            activityImages = activityImages,
            dayLabel = tabItems,
            selectedDay = currentDay
        )
    )
}

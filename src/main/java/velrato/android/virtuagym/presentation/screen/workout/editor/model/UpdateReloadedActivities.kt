/*
 * Copies the interactors' current day tabs, selected day index and workout images into view model
 * state as a single update.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

private suspend fun WorkoutEditorViewModel.updateReloadedActivities() {
    val currentDay = daysInteractor.selectedDayIndex
    val tabItems = daysInteractor.dayItems.toList()
    val activityImages = workoutImagesInteractor.imageItems.toList()

    updateState(
        state.value.copy(
            workoutImages = activityImages,
            days = tabItems,
            selectedDay = currentDay
        )
    )
}

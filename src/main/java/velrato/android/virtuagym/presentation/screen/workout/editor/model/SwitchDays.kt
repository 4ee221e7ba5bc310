/*
 * Swaps the currently selected workout day with another day in the draft plan, exchanging both
 * their activities and their names. The draft in state is replaced first. The swapped activities
 * are then written on the IO dispatcher, and activities are reloaded before the day selection and
 * its name are refreshed.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Collections

internal suspend fun WorkoutEditorViewModel.switchDays(newDayIndex: Int, item: WorkoutEditorDayListItem) {
    val currentDayIndex = daysInteractor.selectedDayIndex
    if (currentDayIndex == newDayIndex) {
        return
    }
    val currentHasActivities = hasActivities(currentDayIndex)
    val newHasActivities = hasActivities(newDayIndex)
    // Nothing is swapped unless both days already hold activities.
    if (!currentHasActivities || !newHasActivities) {
        return
    }

    val maxIndex = kotlin.math.max(currentDayIndex, newDayIndex)

    val newDays = state.value.draftPlanDefinition!!.daysWithActivities.toMutableList()
    // Pads the list so both indices exist. For example, 3 days with indices 1 and 4 grow to 5
    // entries, and days 3 and 4 start empty.
    while (newDays.size <= maxIndex) {
        newDays.add(mutableListOf())
    }

    val newDayNames = state.value.draftPlanDefinition!!.dayNames.toMutableList()
    while (newDayNames.size <= maxIndex) {
        newDayNames.add("")
    }

    // Now perform the swap.
    val activitiesFrom = daysInteractor.getActivitiesForDay(currentDayIndex).toMutableList()
    val activitiesTo = daysInteractor.getActivitiesForDay(newDayIndex).toMutableList()

    // Each activity's planDayIndex must match its new slot before the lists are stored and
    // persisted.
    activitiesFrom.forEach { activity -> activity.planDayIndex = newDayIndex }
    activitiesTo.forEach { activity -> activity.planDayIndex = currentDayIndex }

    newDays[currentDayIndex] = activitiesTo
    newDays[newDayIndex] = activitiesFrom

    Collections.swap(newDayNames, currentDayIndex, newDayIndex)

    updateState(state.value.copy(draftPlanDefinition = state.value.draftPlanDefinition!!.copy(dayNames = newDayNames, daysWithActivities = newDays)))

    withContext(Dispatchers.IO) {
        WorkoutEditorViewModelSwitchDaysBlock(ArrayList(activitiesTo), ArrayList(activitiesFrom), this@switchDays).invoke()
    }
    // This runs only after the IO write has finished.
    reloadActivities()

    onDaySelected(item)
    updateSelectedDayName()
}

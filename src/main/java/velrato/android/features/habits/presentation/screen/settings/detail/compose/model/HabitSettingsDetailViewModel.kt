package velrato.android.features.habits.presentation.screen.settings.detail.compose.model

import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.model.habit.Habit

/**
 * Edits a habit's daily goal and preferred days and stores them, to be sent with the next sync.
 */
class HabitSettingsDetailViewModel(
    initialState: HabitSettingsDetailState,
    private val habitInteractor: HabitInteractor,
) : BaseViewModel<HabitSettingsDetailState>(MutableStateFlow(initialState)) {

    /** Moves the daily goal by [step], never below one. */
    fun onDailyGoalChanged(step: Float) {
        // For example, from 1 a step of -1 stays at 1, and from 3 it gives 2.
        updateState(state.value.copy(dailyGoal = maxOf(1f, state.value.dailyGoal + step)))
    }

    fun onDayToggled(day: Habit.Day) {
        val days = state.value.preferredDays
        // May leave no days at all; HabitWeek then never counts the week as completed.
        updateState(state.value.copy(preferredDays = if (day in days) days - day else days + day))
    }

    /** Stores the habit with the goal and days set. */
    suspend fun saveHabit(): Habit {
        val current = state.value
        // Only the goal and the days change; the rest is the habit as handed in when the screen
        // opened.
        return habitInteractor.saveHabit(current.habit.copy(dailyGoal = current.dailyGoal, preferredDays = current.preferredDays))
    }
}

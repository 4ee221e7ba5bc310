package velrato.android.features.habits.presentation.screen.settings.detail.compose.model

import velrato.android.features.habits.domain.model.habit.Habit

/**
 * The habit settings screen: the habit as stored, its daily goal and preferred days as the user
 * has set them so far, and whether its reminders are snoozed.
 */
data class HabitSettingsDetailState(
    val habit: Habit,
    val dailyGoal: Float = habit.dailyGoal,
    val preferredDays: Set<Habit.Day> = habit.preferredDays,
    val isSnoozeEnabled: Boolean = false,
)

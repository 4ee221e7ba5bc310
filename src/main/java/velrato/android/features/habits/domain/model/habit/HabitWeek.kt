package velrato.android.features.habits.domain.model.habit

/**
 * One week of a habit: the days of that week on which its daily goal was reached.
 */
data class HabitWeek(val habit: Habit, val completedDays: Set<Habit.Day>) {

    /** The week's goal is reached on as many days as the habit has preferred days. */
    val isCompleted: Boolean
        get() = habit.preferredDays.isNotEmpty() && completedDays.size >= habit.preferredDays.size
}

package velrato.android.features.habits.domain.db.habitstreak

import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.HabitActivityDataInteractor
import velrato.android.features.habits.domain.HabitBodyMetricDataInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.Habit
import javax.inject.Inject

/**
 * Brings the habits' streaks up to date: when each habit's daily goal was last reached and when
 * its week's goal was last reached, from this week and from the weeks whose data changed (the
 * streak updates, removed once counted).
 */
class HabitStreakInteractor @Inject constructor() {

    @Inject lateinit var habitRepository: HabitRepository
    @Inject lateinit var habitWeekInteractor: HabitWeekInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var habitStreakUpdateRepository: HabitStreakUpdateRepository
    @Inject lateinit var habitActivityDataInteractor: HabitActivityDataInteractor
    @Inject lateinit var habitBodyMetricDataInteractor: HabitBodyMetricDataInteractor

    private val habitStreakUpdateDataMapper = HabitStreakUpdateDataMapper()

    /**
     * Updates [habit]'s streak, or every enabled habit's when null; a habit whose streak moved is
     * stored changed, to be sent with the next sync.
     */
    suspend fun updateStreaks(habit: Habit?) {
        val updates = habitStreakUpdateRepository.getStreakUpdates()
        // Each week to recount appears once: the week of every stored change, plus this week. For
        // example, two changes in one week and today in another give two week starts.
        val weeks = (updates.map { it.timestamp } + Timestamp.now()).map { habitWeekInteractor.startOfWeek(it) }.distinct()
        val habits = habit?.let { listOf(it) } ?: habitWeekInteractor.habitInteractor.getHabits()
        habits.forEach { updateStreak(it, weeks) }
        // Only a run over all habits removes the changes. It removes as many as were read at the
        // start, in _id order, so changes stored meanwhile stay for the next run.
        if (habit == null) habitStreakUpdateDataMapper.deleteFirst(updates.size)
    }

    private suspend fun updateStreak(habit: Habit, weeks: List<Timestamp>) {
        // A stored time of 0 or less counts as never completed.
        var lastDay = habit.lastDayCompleted?.takeIf { it.getMillis() > 0 }
        var lastWeek = habit.lastWeekCompleted?.takeIf { it.getMillis() > 0 }
        weeks.forEach { monday ->
            val week = habitWeekInteractor.getHabitWeek(habit, monday)
            // A recounted week can only move lastDay later, never back, so recounting an old week
            // keeps a newer completion.
            week.completedDays.map { day -> dayOfWeek(monday, day) }.maxOrNull()
                ?.takeIf { lastDay == null || it.isAfter(lastDay!!) }?.let { lastDay = it }
            // The same rule for weeks: the week start is kept only if it is later than the one
            // stored.
            if (week.isCompleted && (lastWeek == null || monday.isAfter(lastWeek!!))) lastWeek = monday
        }
        // Both sides map 0 to null in the same way, so an untouched 0 is not taken for a change
        // and the habit is saved only when a value moved.
        if (lastDay != habit.lastDayCompleted?.takeIf { it.getMillis() > 0 } || lastWeek != habit.lastWeekCompleted?.takeIf { it.getMillis() > 0 }) {
            habitWeekInteractor.habitInteractor.saveHabit(habit.copy(lastDayCompleted = lastDay, lastWeekCompleted = lastWeek))
        }
    }

    /**
     * Adds the day's ordinal to the Monday: Monday +0, Wednesday +2, Sunday +6. Calendar.add
     * carries across the end of a month or year.
     */
    private fun dayOfWeek(monday: Timestamp, day: Habit.Day): Timestamp =
        Timestamp.fromMillis(monday.toCalendar().apply { add(java.util.Calendar.DAY_OF_YEAR, day.ordinal) }.timeInMillis)

}

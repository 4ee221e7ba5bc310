package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import java.util.Calendar
import javax.inject.Inject

/**
 * The habits' weeks (Monday to Sunday): on which days each habit's daily goal was reached, from
 * the user's activities or, for the weigh-in, the weights logged.
 */
class HabitWeekInteractor @Inject constructor() {

    @Inject lateinit var habitInteractor: HabitInteractor
    @Inject lateinit var habitActivityDataInteractor: HabitActivityDataInteractor
    @Inject lateinit var habitBodyMetricDataInteractor: HabitBodyMetricDataInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures

    /** The habit's week around [day]. */
    suspend fun getHabitWeek(habit: Habit, day: Timestamp): HabitWeek {
        val monday = startOfWeek(day)
        // Six days after Monday, at its end, so the whole of Sunday is in the range.
        val sunday = Timestamp.fromMillis(monday.toCalendar().apply { add(Calendar.DAY_OF_YEAR, 6) }.timeInMillis).endOfDay()
        val days = if (habit.getHabitType() == HabitType.WEIGH_IN) {
            habitBodyMetricDataInteractor.getCompletedDays(habit, monday, sunday)
        } else {
            habitActivityDataInteractor.getCompletedDays(habit, monday, sunday)
        }
        // Days map to Habit.Day by day of week; a day with no matching dayIndex makes first throw.
        return HabitWeek(habit, days.map { completed -> Habit.Day.values().first { it.dayIndex == completed.getDayOfWeek() } }.toSet())
    }

    /** The Monday, at its start, of the week that holds [day]. */
    fun startOfWeek(day: Timestamp): Timestamp {
        val calendar = day.startOfDay().toCalendar()
        // Steps back at most six days from the day's start, so the result is at midnight: a
        // Wednesday gives the Monday two days before.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) calendar.add(Calendar.DAY_OF_YEAR, -1)
        return Timestamp.fromMillis(calendar.timeInMillis)
    }
}

package velrato.android.features.habits.domain

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import javax.inject.Inject

/**
 * Tells on which days the user's done activities reached a habit's daily goal: a number of
 * workouts, of active minutes or of steps.
 */
class HabitActivityDataInteractor @Inject constructor() {

    @Inject lateinit var activityDurationCalculator: ActivityDurationCalculator
    @Inject lateinit var habitFactory: HabitFactory
    @Inject lateinit var habitActivityRepository: HabitActivityRepository
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var userDetails: UserDetails

    /** The days (at their start) between [from] and [to] on which [habit]'s daily goal was reached. */
    suspend fun getCompletedDays(habit: Habit, from: Timestamp, to: Timestamp): Set<Timestamp> =
        habitActivityRepository.getHabitActivities(from, to).filter { it.isDone }
            .groupBy { it.workoutActivity.plannedFor!!.startOfDay() }
            .filterValues { activities ->
                val amount = when (habit.getHabitType()) {
                    // Each done activity on the day counts once, whatever its length.
                    HabitType.WORKOUT -> activities.size.toFloat()
                    // Seconds are summed over the day, then turned into minutes: 90 s plus 30 s
                    // makes 2 minutes.
                    HabitType.ACTIVE_MINUTES -> activities.sumOf {
                        activityDurationCalculator.calculateDuration(it.workoutActivity, it.type, false).inSeconds()
                    } / 60f
                    // A missing step count adds nothing.
                    HabitType.STEPS -> activities.sumOf { it.workoutActivity.steps ?: 0 }.toFloat()
                    // Weigh-in habits never complete here; their days come from the logged
                    // weights.
                    HabitType.WEIGH_IN -> 0f
                }
                // A day with nothing done never counts, even when the goal is zero or below.
                amount > 0 && amount >= habit.dailyGoal
            }.keys
}

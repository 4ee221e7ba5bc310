package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import javax.inject.Inject

/**
 * Tells on which days the user weighed in, for the weigh-in habit.
 */
class HabitBodyMetricDataInteractor @Inject constructor() {

    @Inject lateinit var bodyMetricRepository: BodyMetricRepository
    @Inject lateinit var habitFactory: HabitFactory
    @Inject lateinit var userDetails: UserDetails

    /** The days (at their start) between [from] and [to] with a weight logged. */
    suspend fun getCompletedDays(@Suppress("UNUSED_PARAMETER") habit: Habit, from: Timestamp, to: Timestamp): Set<Timestamp> =
        bodyMetricRepository.getBodyMetrics(WEIGHT, UserDetails.getUserId(), from, to).map { it.logDate.startOfDay() }.toSet()

    private companion object {
        // Only weight entries count; several weigh-ins on one day still make one day, as the set
        // keeps each start of day once.
        const val WEIGHT = "weight"
    }
}

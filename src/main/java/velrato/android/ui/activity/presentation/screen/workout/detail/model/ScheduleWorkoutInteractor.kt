package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Plans a workout in a user's diary: one plan instance of the plan definition, and the plan's
 * activities on the chosen dates.
 */
class ScheduleWorkoutInteractor @Inject constructor() {

    @Inject
    lateinit var planInstanceMapper: PlanInstanceMapper

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Stores a plan instance of [definition] for the user of [userWeight] and, on each date from
     * [startDate] to [endDate] (both included) whose day of the week ([java.util.Calendar]'s
     * numbering) is in [weekdays], the activities of the plan's next day (after its last day the
     * plan starts again); gives the stored activities. Nothing is stored when no date matches.
     */
    suspend fun schedule(definition: PlanDefinition, startDate: Timestamp, endDate: Timestamp, weekdays: Set<Int>, userWeight: UserWeight): List<Activity> {
        // Empty days (rest days) are dropped so they never take a date. For example, days [A,
        // empty, B] over four dates give A, B, A, B.
        val days = definition.daysWithActivities.filter { it.isNotEmpty() }
        // The sequence has no end of its own; takeWhile stops it after the end date's last moment.
        // A start after the end gives no dates.
        val dates = generateSequence(startDate.startOfDay()) { Timestamp.fromMillis(it.getMillis() + TimeUnit.DAYS.toMillis(1)).startOfDay() }
            .takeWhile { !it.isAfter(endDate.endOfDay()) }
            .filter { it.getDayOfWeek() in weekdays }
            .toList()
        // Checked before anything is stored, so no plan instance is left without activities.
        if (days.isEmpty() || dates.isEmpty()) return emptyList()

        // Both ids are null so it is stored as a new row.
        val planInstance = PlanInstance(null, null, definition.localId, definition.remoteId, dirty = true)
        object : AsyncDatabaseTransaction() {
            override fun runTransaction(): Int {
                // The activities below read this id, so it must be set before they are built.
                planInstance.localId = database.insert(PlanInstanceMapper.TABLE, null, planInstanceMapper.toContentValues(planInstance))
                return 1
            }
        }.execute()

        // The index counts matching dates only, so the plan moves on per scheduled date. For
        // example, 3 plan days on Mon, Wed and Fri over two weeks give days 1, 2, 3, 1, 2, 3.
        val activities = dates.flatMapIndexed { index, date ->
            days[index % days.size].map {
                it.copy(
                    localId = null, remoteId = null, userId = userWeight.mUserId, isDone = false,
                    planInstanceLocalId = planInstance.localId, planInstanceRemoteId = null,
                    plannedFor = date, modified = Timestamp.now(), dirty = true, deleted = false,
                )
            }
        }
        // All activities go in one call, after the plan instance.
        activityDataMapper.insertActivities(activities)
        return activities
    }
}

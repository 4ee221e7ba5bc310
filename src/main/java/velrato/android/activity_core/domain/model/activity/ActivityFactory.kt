/*
 * Builds in-memory activities from stored exercise definitions; nothing is written to the database
 * here. The private create method is the common base: it reads the definition by its remote id and
 * derives the set type, the sets, the rest after the exercise and the duration. The public methods
 * copy that base activity with plan, day or user placement. createActivityInfo builds on
 * createForPlan, which reads the plan's stored activities to place the new one last on its day.
 */
package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.user.UserWeight
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Builds new activities of an exercise definition: its sets come from the definition's repetitions
 * (or seconds) with its rests, without weight.
 */
class ActivityFactory @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    // What the app's component also hands the factory: the user's units and the calculators.
    @Inject lateinit var speedUnit: SpeedUnit
    @Inject lateinit var distanceUnit: DistanceUnit
    @Inject lateinit var weightUnit: WeightUnit
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var activityDurationCalculator: ActivityDurationCalculator

    /**
     * A template activity at the end of day [dayIndex] of the plan definition [planDefinitionLocalId].
     */
    suspend fun createForPlan(dayIndex: Int, definitionId: Long, planDefinitionLocalId: Long): ActivityInfo {
        val info = create(definitionId)
        // The order is one more than the number of stored activities of the plan on that day. For
        // example, a day holding 3 activities gives 4, and an empty day gives 1.
        val order = activityRepository.getActivitiesAsync(planDefinitionLocalId).count { it.planDayIndex == dayIndex } + 1
        // create always sets an activity, so the non-null assertion holds.
        info.activity = info.activity!!.copy(planDefinitionLocalId = planDefinitionLocalId, planDayIndex = dayIndex, order = order)
        return info
    }

    /**
     * A template activity of [definitionId] on day [dayIndex] of the plan [planDefinitionLocalId] with the
     * given sets, rest after it and duration; null when the definition isn't stored.
     */
    suspend fun createActivityInfo(
        definitionId: Int, planDefinitionLocalId: Long, dayIndex: Int, rest: Int, linkedToNext: Boolean,
        setType: SetType, sets: List<StrengthSet>, duration: Duration?
    ): ActivityInfo? {
        // The plan's activities are read before the definition check below, even when the
        // definition turns out to be missing.
        val info = createForPlan(dayIndex, definitionId.toLong(), planDefinitionLocalId)
        if (info.activityDefinition == null) return null
        // The given sets replace the ones derived from the definition, and a null duration keeps
        // the definition's duration.
        info.activity = info.activity!!.let {
            it.copy(restPeriodAfterExercise = rest, linkedToNextInOrder = linkedToNext, setType = setType, sets = sets.toMutableList(), duration = duration ?: it.duration)
        }
        return info
    }

    /**
     * An activity of [userWeight]'s user planned for [timestamp].
     */
    suspend fun createOnDay(definitionId: Long, timestamp: Timestamp, isPlanned: Boolean, order: Int?, userWeight: UserWeight): ActivityInfo {
        val info = create(definitionId)
        // The user id comes from userWeight rather than the current user. The order defaults to 0,
        // and the timestamp is ignored unless isPlanned is set.
        info.activity = info.activity!!.copy(userId = userWeight.mUserId, order = order ?: 0)
            .also { if (isPlanned) it.plannedFor = timestamp }
        return info
    }

    /**
     * A new copy of [activity] in the plan definition [planDefinitionLocalId], not yet stored or synced.
     */
    fun createCopy(activity: Activity, planDefinitionLocalId: Long): Activity = activity.copy(
        localId = null, remoteId = null, planDefinitionLocalId = planDefinitionLocalId, planDefinitionRemoteId = null, clientId = UUID.randomUUID().toString(),
        sets = activity.sets.map { it.copy() }.toMutableList(),
    ).also { it.markModified() }

    private suspend fun create(definitionId: Long): ActivityInfo {
        // A missing definition still yields an activity: reps set type, no sets, duration 0 and a
        // null rest after the exercise.
        val definition = activityDefinitionRepository.findByRemoteId(definitionId)
        // A null or empty timeReps list selects reps. Otherwise the set amounts are seconds, and
        // each entry is parsed with toInt, which throws on a non-number.
        val setType = if (definition?.timeReps.isNullOrEmpty()) SetType.REPS else SetType.SECONDS
        val amounts = definition?.let { if (setType == SetType.SECONDS) it.timeReps!!.map(String::toInt) else it.reps }.orEmpty()
        val rests = definition?.restSets.orEmpty()
        // Set i takes its rest from restSets[i], or 0 when that entry is missing or not a number.
        // For example, reps [12, 10, 8] with restSets ["60", "45"] give rests 60, 45 and 0.
        val sets = amounts.mapIndexed { index, amount ->
            StrengthSet(amount, Weight(0f, UserDetails.weightUnit), setType, rests.getOrNull(index)?.toIntOrNull() ?: 0)
        }.toMutableList()
        // The definition's duration is in minutes and converted to seconds, truncating any
        // fraction: 1.5 becomes 90 s. The activity starts dirty, with a fresh random client id and
        // the current time as modified.
        val activity = Activity(
            localId = null, remoteId = null, definitionRemoteId = definitionId, userId = UserDetails.getUserId().toLong(),
            restPeriodAfterExercise = definition?.restAfterExercise, steps = null,
            duration = Duration(((definition?.duration ?: 0f) * 60).toLong(), TimeUnit.SECONDS), isDone = false, kcal = 0,
            speed = Speed(0f, SpeedUnit.KPH), distance = Distance(0f, DistanceUnit.KM),
            planInstanceLocalId = null, planInstanceRemoteId = null, planDefinitionLocalId = null, planDefinitionRemoteId = null,
            planDayIndex = null, order = 0, plannedFor = null, modified = Timestamp.now(), sets = sets, setType = setType,
            workoutNote = null, personalNote = null, externalActivityId = null, externalOrigin = null,
            linkedToNextInOrder = false, clientId = UUID.randomUUID().toString(), eventId = null,
            originalActivityInstanceId = null, dirty = true, deleted = false, rpe = null, deviceId = null,
        )
        return ActivityInfo(activity, definition)
    }
}

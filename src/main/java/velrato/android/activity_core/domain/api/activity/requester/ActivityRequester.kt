package velrato.android.activity_core.domain.api.activity.requester

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Downloads the user's activities changed since the last activity download.
 */
class ActivityRequester @Inject constructor() {

    @Inject lateinit var activityCoreApiClient: ActivityCoreApiClient

    suspend fun getActivities(): List<Activity> {
        val since = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY).getSeconds()
        return activityCoreApiClient.activityApiClient.getActivities(since).bodyOrThrow().result.orEmpty().map { fromJsonModel(it) }
    }

    /** A downloaded activity is the server's, so it is not dirty. */
    fun fromJsonModel(json: ActivityJsonModel): Activity {
        val setType = SetType.entries.firstOrNull { it.name.equals(json.setType, ignoreCase = true) } ?: SetType.REPS
        return Activity(
            null, json.id, json.definitionId, json.userId, null, null, Duration(json.duration, TimeUnit.SECONDS), json.done == 1,
            json.kcal, Speed(json.speed, SpeedUnit.KPH), Distance(json.distance, DistanceUnit.KM), null, json.planInstanceId,
            null, json.planDefinitionId, json.planDay, json.order, json.plannedFor?.let { Timestamp.fromSeconds(it) },
            Timestamp.fromSeconds(json.timestampEdit),
            json.sets.orEmpty().mapTo(mutableListOf()) { StrengthSet(it.amount, Weight(it.weight, WeightUnit.KG), setType, it.rest) },
            setType, json.workoutNote, json.personalNote, null, null, false, json.clientId, json.eventId, null,
            false, json.deleted == 1, json.rpe?.let { ActivityRpe.fromInt(it) }, null
        )
    }
}

/*
 * Converts the server's activity JSON to Activity objects and back. getActivities reads the last
 * activity sync time from CommonSyncTimestampTracker, downloads what changed after it and maps
 * each item with fromJsonModel. It only reads that timestamp and never moves it. toJsonModel
 * builds the form that is sent. PlanDefinitionApiRepository creates this class directly, so it can
 * reuse fromJsonModel for the activities inside plan days.
 */
package velrato.android.activity_core.domain.api.activity.requester

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.UserDetails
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
open class ActivityRequester @Inject constructor() {

    /**
     * These fields are set by field injection after construction. They are lateinit, so reading
     * one before injection throws.
     */
    @Inject lateinit var activityCoreApiClient: ActivityCoreApiClient
    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var activityMapper: ActivityMapper
    @Inject lateinit var userDetails: UserDetails

    /**
     * Any exception from the call or from bodyOrThrow reaches the caller. A null result list
     * becomes an empty list.
     */
    suspend fun getActivities(): List<Activity> {
        // This is the last activity sync time in seconds. The server answers with the activities
        // changed after it, deleted ones included.
        val since = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY).getSeconds()
        return activityCoreApiClient.activityApiClient.getActivities(since).bodyOrThrow().result.orEmpty().map { fromJsonModel(it) }
    }

    /** A downloaded activity is the server's, so it is not dirty. */
    fun fromJsonModel(json: ActivityJsonModel): Activity {
        // set_type is matched to an enum name ignoring case, so "reps" and "REPS" both give REPS.
        // A null or unknown value falls back to REPS. toJsonModel writes the name in lower case,
        // so sending and downloading again keeps the type.
        val setType = SetType.entries.firstOrNull { it.name.equals(json.setType, ignoreCase = true) } ?: SetType.REPS
        // The arguments are positional. The nulls and falses fill fields the JSON does not carry.
        // done and deleted are true only for 1, so done = 2 gives false. Times arrive in seconds,
        // and every set takes the activity's set type with its weight in kg.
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

    /** An activity as the server keeps it; client_id names it in the server's answer. */
    fun toJsonModel(activity: Activity) = ActivityJsonModel(
        activity.remoteId, activity.definitionRemoteId, activity.userId, activity.duration.inSeconds(), if (activity.isDone) 1 else 0,
        activity.kcal, activity.distance.value, activity.speed.value, activity.planInstanceRemoteId, activity.planDefinitionRemoteId,
        activity.planDayIndex, activity.order, activity.plannedFor?.getSeconds(), activity.modified.getSeconds(),
        activity.sets.map { ActivityJsonModel.SetJsonModel(it.amount, it.weight.value, it.rest) }, activity.setType.name.lowercase(),
        activity.workoutNote, activity.personalNote, activity.clientId ?: activity.localId?.toString(), activity.eventId,
        activity.rpe?.displayIds?.firstOrNull()
    )
}

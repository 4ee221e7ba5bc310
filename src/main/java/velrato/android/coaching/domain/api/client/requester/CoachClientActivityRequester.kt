/*
 * Looks up the client's last ACTIVITY sync time, keyed by member id, in seconds, and asks the
 * inherited activity API client for that client's activities since then. Each JSON model becomes
 * an Activity through the inherited fromJsonModel, and a null result gives an empty list.
 */
package velrato.android.coaching.domain.api.client.requester

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import javax.inject.Inject

/**
 * Reads a coach client's activities changed since the client's last activity download, deleted
 * ones flagged.
 */
class CoachClientActivityRequester @Inject constructor() : ActivityRequester() {

    /**
     * Must be set before fetchActivities, or reading it throws.
     */
    lateinit var coachClient: CoachClient

    suspend fun fetchActivities(): List<Activity> {
        // Throws when the client has no server member id yet.
        val memberId = coachClient.memberId!!
        val since = CoachClientSyncTimestampTracker.getLastSyncTimestamp(CoachClientSyncTimestampTracker.Options.ACTIVITY, memberId).getSeconds()
        return activityCoreApiClient.activityApiClient.getClientActivities(memberId, since).bodyOrThrow().result.orEmpty().map { fromJsonModel(it) }
    }
}

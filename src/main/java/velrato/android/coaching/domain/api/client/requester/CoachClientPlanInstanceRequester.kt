/*
 * Overrides the inherited get. It reads the client's last PLAN_INSTANCE sync time in seconds,
 * fetches the instances changed since then through the inherited planInstanceApiClient, and
 * converts them with the inherited fromJsonModels.
 */
package velrato.android.coaching.domain.api.client.requester

import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import javax.inject.Inject

/**
 * Reads a coach client's plan instances changed since the client's last plan instance download.
 */
class CoachClientPlanInstanceRequester @Inject constructor() : PlanInstanceRequester() {

    /**
     * Must be set before get, or reading it throws.
     */
    lateinit var coachClient: CoachClient

    override suspend fun get(): List<PlanInstance> {
        val memberId = coachClient.memberId!!
        val since = CoachClientSyncTimestampTracker.getLastSyncTimestamp(CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE, memberId).getSeconds()
        val response = planInstanceApiClient.getClientPlanInstances(memberId, since)
        // A non-2xx status throws IllegalStateException naming the code. A successful answer with
        // no body or a null result gives an empty list.
        check(response.isSuccessful) { "Coach client plan instance download failed: ${response.code()}" }
        return fromJsonModels(response.body()?.result.orEmpty())
    }
}

package velrato.android.coaching.domain.api.client.requester

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import javax.inject.Inject

/**
 * Reads a coach client's food plans changed since the client's last food plan download; the ones
 * the server deleted are left out.
 */
class CoachClientFoodPlanRequester @Inject constructor() : FoodPlanRequester() {

    lateinit var coachClient: CoachClient

    suspend fun get(): List<FoodPlan> {
        val memberId = coachClient.memberId!!
        // This endpoint takes the time in seconds.
        val since = CoachClientSyncTimestampTracker.getLastSyncTimestamp(CoachClientSyncTimestampTracker.Options.FOOD_PLAN, memberId).getSeconds()
        val response = foodPlanApiClient.getClientFoodPlans(memberId, since)
        // A non-2xx status throws IllegalStateException, with the code in the message.
        check(response.isSuccessful) { "Coach client food plan download failed: ${response.code()}" }
        // Plans flagged deleted == 1 are dropped, while null or 0 are kept. The list therefore
        // never carries a deletion.
        return mapper.fromJsonModels(response.body()?.result.orEmpty().filter { it.deleted != 1 })
    }
}

/*
 * Downloads food plans for one coach client by handing that client to an injected requester. It
 * also builds the success hook that records the client's food-plan sync timestamp. The coachClient
 * field must be assigned before either override runs, because both read it.
 */
package velrato.android.virtuagym.domain.sync.task.coach.foodplan

import velrato.android.coaching.domain.api.client.requester.CoachClientFoodPlanRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.task.foodplan.DownloadFoodPlans
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import javax.inject.Inject

class CoachClientDownloadFoodPlans @Inject constructor() : DownloadFoodPlans() {

    @Inject
    lateinit var coachClientFoodPlanRequester: CoachClientFoodPlanRequester

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var coachClient: CoachClient

    override suspend fun fetchFoodPlans(): List<FoodPlan> {
        // The client is copied into the requester on every fetch, so the requester always queries
        // for whichever client was assigned last.
        coachClientFoodPlanRequester.coachClient = coachClient
        return coachClientFoodPlanRequester.get()
    }

    override fun createOnSuccessUpdate(): OnSuccessLogTime<*> {
        // Throws NullPointerException if the client has no userId or memberId. The timestamp is
        // tracked per memberId under the FOOD_PLAN option.
        return CoachClientOnSuccessUpdateSyncTimestamp(
            "food plans downloaded : for user " + coachClient.userId!! + " : sync task finished",
            coachClient.memberId!!,
            CoachClientSyncTimestampTracker.Options.FOOD_PLAN,
        )
    }
}

/*
 * Syncs food plans for one coach client. The download runs only when the client has food-plan
 * access, and the finishing onSuccess hook runs in every case.
 */
package velrato.android.virtuagym.domain.sync.task.coach.foodplan

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientSyncTask
import velrato.android.common.domain.sync.OnSuccessLogTime
import javax.inject.Inject

class CoachClientFoodPlanSyncTask @Inject constructor(): CoachClientSyncTask {

    @Inject
    lateinit var coachClientDownloadFoodPlans: CoachClientDownloadFoodPlans

    override suspend fun sync(coachClient: CoachClient) {
        if (coachClient.hasFoodPlanAccess()) {
            // Assigned before execute because the downloader's overrides read coachClient and
            // would throw if it were unset.
            coachClientDownloadFoodPlans.coachClient = coachClient
            coachClientDownloadFoodPlans.execute()
        }
        // Runs whether or not the client had access, so a client without access still reports the
        // sync as finished.
        OnSuccessLogTime<Any>("coach client food plan sync finished").onSuccess()
    }
}

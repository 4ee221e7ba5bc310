/*
 * Runs the plan-instance download for one coach client as a coach client sync task, then records
 * the plan-instance sync timestamp for that client once the download completes.
 */
package velrato.android.virtuagym.domain.sync.task.coach.planinstance

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientOnSuccessUpdateSyncTimestamp
import velrato.android.coaching.domain.sync.CoachClientSyncTask
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.extensions.await
import rx.Single
import javax.inject.Inject

class CoachClientPlanInstanceSyncTask @Inject constructor() : CoachClientSyncTask {
    @Inject
    lateinit var coachClientDownloadPlanInstances: CoachClientDownloadPlanInstances

    override suspend fun executeRequestForCoachClient(coachClient: CoachClient) = downloadPlanInstancesForSelectedCoachClient(coachClient)

    suspend fun downloadPlanInstancesForSelectedCoachClient(coachClient: CoachClient) {
        // Has to come before Single.create below, because the download reads this client both when
        // it fetches and when it builds its success action.
        coachClientDownloadPlanInstances.coachClient = coachClient

        // Made before the download, so the time it stores is the request's start.
        val onSuccess = CoachClientOnSuccessUpdateSyncTimestamp(
                "coach client plan instance sync finished",
                coachClient.memberId!!,
                CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE
        )
        // The download object is the Single's subscribe action, so the fetch starts only when
        // await subscribes.
        Single.create(coachClientDownloadPlanInstances).await()

        onSuccess.onSuccess()
    }
}

/*
 * Downloads plan instances for one coach client by filling in the hooks of DownloadPlanInstances:
 * the fetch hands the client to the requester and returns its list, and the success action records
 * a plan-instance sync timestamp for that client. The coachClient field must be set before either
 * hook runs.
 */
package velrato.android.virtuagym.domain.sync.task.coach.planinstance

import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.sync.planinstance.DownloadPlanInstances
import velrato.android.coaching.domain.api.client.requester.CoachClientPlanInstanceRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import rx.SingleSubscriber
import rx.functions.Action1
import javax.inject.Inject

class CoachClientDownloadPlanInstances @Inject constructor(): DownloadPlanInstances() {

    @Inject
    lateinit var coachClientPlanInstanceRequester: CoachClientPlanInstanceRequester
    /**
     * Assigned by the caller before each run; as a lateinit it throws if read before that.
     */
    lateinit var coachClient: CoachClient

    override suspend fun fetchPlanInstances(): List<PlanInstance> {
        coachClientPlanInstanceRequester.coachClient = coachClient
        return coachClientPlanInstanceRequester.get()
    }

    /**
     * memberId must be non-null here, or the !! throws before the action is built.
     */
    override fun createOnSuccessAction(singleSubscriber: SingleSubscriber<in Long>): Action1<Number> {
        return CoachClientOnSuccessUpdateSyncTimestamp(
                singleSubscriber,
                "Plan instances downloaded for user " + coachClient.userId,
                coachClient.memberId!!,
                CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE) as Action1<Number>
    }
}

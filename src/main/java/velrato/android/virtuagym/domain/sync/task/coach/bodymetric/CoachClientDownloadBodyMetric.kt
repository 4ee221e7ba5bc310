/*
 * Adapts DownloadBodyMetric to one coach client. coachClient must be set first. downloadBodyMetric
 * passes that client to the injected requester and returns its list. createOnSuccessLogTime builds
 * a handler that stores the BODY_METRIC sync timestamp under the client's memberId.
 */
package velrato.android.virtuagym.domain.sync.task.coach.bodymetric

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.coaching.domain.api.client.requester.CoachClientBodyMetricRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.sync.bodymetric.DownloadBodyMetric
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class CoachClientDownloadBodyMetric @Inject constructor() : DownloadBodyMetric() {

    @Inject
    lateinit var coachClientBodyMetricRequester: CoachClientBodyMetricRequester

    /**
     * Must be assigned before downloadBodyMetric or createOnSuccessLogTime runs, otherwise the
     * lateinit access throws.
     */
    lateinit var coachClient: CoachClient

    override suspend fun downloadBodyMetric(): List<BodyMetric> {
        // The requester holds its own client, so it is reset on every call to fetch for the
        // current client and not an earlier one.
        coachClientBodyMetricRequester.coachClient = coachClient
        return coachClientBodyMetricRequester.download()
    }

    /**
     * Records the sync under BODY_METRIC. A null memberId throws here.
     */
    override fun createOnSuccessLogTime(): OnSuccessLogTime<*> {
        // The message reads userId without a null check, so a null userId prints as "null", while
        // memberId is still required.
        return CoachClientOnSuccessUpdateSyncTimestamp(
            "Meltato downloaded for user ${coachClient.userId}",
            coachClient.memberId!!,
            CoachClientSyncTimestampTracker.Options.BODY_METRIC
        )
    }
}

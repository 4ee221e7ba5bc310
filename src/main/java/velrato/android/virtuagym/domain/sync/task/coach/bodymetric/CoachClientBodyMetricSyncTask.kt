package velrato.android.virtuagym.domain.sync.task.coach.bodymetric

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientOnSuccessUpdateSyncTimestamp
import velrato.android.coaching.domain.sync.CoachClientSyncTask
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class CoachClientBodyMetricSyncTask @Inject constructor() : CoachClientSyncTask {

    @Inject
    lateinit var coachClientDownloadBodyMetric: CoachClientDownloadBodyMetric

    /**
     * The downloader is a shared injected instance, so the client is set on it before every
     * download.
     */
    override suspend fun executeRequestForCoachClient(coachClient: CoachClient) {
        // Made before the download, so the time it stores is the request's start.
        val onSuccess = CoachClientOnSuccessUpdateSyncTimestamp(
            "coach client bodymetric sync finished",
            coachClient.memberId!!,
            CoachClientSyncTimestampTracker.Options.BODY_METRIC
        )
        coachClientDownloadBodyMetric.coachClient = coachClient
        coachClientDownloadBodyMetric.download()
        // Runs only after download() returns, so a throwing download leaves the BODY_METRIC
        // timestamp unchanged.
        onSuccess.onSuccess()
    }
}

package velrato.android.virtuagym.domain.sync.task.coach.event

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientOnSuccessUpdateSyncTimestamp
import velrato.android.coaching.domain.sync.CoachClientSyncTask
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.extensions.await
import javax.inject.Inject
import rx.Single

@StabilityInferred(parameters = 0)
class CoachClientClubEventSyncTask @Inject constructor() : CoachClientSyncTask {

    @Inject
    lateinit var coachClientDownloadClubEvents: CoachClientDownloadClubEvents

    override suspend fun sync(client: CoachClient) {
        // Clients without club events skip the download, but their CLUB_EVENT timestamp is still
        // updated below. The handler is made before the download, so the time it stores is the
        // request's start.
        val onSuccess = CoachClientOnSuccessUpdateSyncTimestamp(
            "coach client club event sync finished",
            client.memberId!!,
            CoachClientSyncTimestampTracker.Options.CLUB_EVENT
        )
        if (client.hasClubEvents()) {
            coachClientDownloadClubEvents.coachClient = client
            // Wraps the downloader as the Single's subscribe action and awaits it, bridging the Rx
            // download into this suspend function.
            Single.create(coachClientDownloadClubEvents).await()
        }
        onSuccess.onSuccess()
    }
}

/*
 * Adapts DownloadClubEvents to one coach client. coachClient is set first, and both overrides read
 * it. downloadClubEvents hands the client to the injected requester and fetches events up to the
 * end of the requester's time range. createOnSuccessLogTime wraps the given subscriber in a
 * handler that records CLUB_EVENT under the client's memberId.
 */
package velrato.android.virtuagym.domain.sync.task.coach.event

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.virtuagym.domain.api.clubevent.requester.CoachClientClubEventRequester
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.sync.task.clubevent.DownloadClubEvents
import javax.inject.Inject
import rx.SingleSubscriber

@StabilityInferred(parameters = 0)
class CoachClientDownloadClubEvents @Inject constructor() : DownloadClubEvents() {

    /**
     * Reading this before it is assigned throws, so callers set it before starting a download.
     */
    lateinit var coachClient: CoachClient

    @Inject
    lateinit var coachClientClubEventRequester: CoachClientClubEventRequester

    override suspend fun downloadClubEvents(timestamp: Long): List<ClubEvent> {
        // Set before timeRange is read, so the range and the request both belong to the current
        // client.
        coachClientClubEventRequester.coachClient = coachClient
        // A null userId throws here, before any request is sent.
        val userId = coachClient.userId!!
        val endTimestamp = coachClientClubEventRequester.timeRange.endTimestamp
        // A fresh empty list is passed on each call, so a list from an earlier download is never
        // reused.
        return coachClientClubEventRequester.download(ArrayList(), userId, 500, endTimestamp)
    }

    /**
     * The subscriber is handed to the success handler together with a non-null memberId, and
     * the result is recorded under CLUB_EVENT.
     */
    override fun createOnSuccessLogTime(singleSubscriber: SingleSubscriber<in Number>): OnSuccessLogTime<in Number> {
        // A null memberId throws here, before the handler exists.
        return CoachClientOnSuccessUpdateSyncTimestamp(
            singleSubscriber,
            "club events downloaded for user ${coachClient.userId}",
            coachClient.memberId!!,
            CoachClientSyncTimestampTracker.Options.CLUB_EVENT
        )
    }
}

package velrato.android.virtuagym.domain.sync.task.clubevent

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import javax.inject.Inject

/**
 * Downloads the user's club events of the coming period into the club_event table (the ones the
 * server marks deleted are removed) and sets the reminder of the next booked event; a failed
 * download fails the single and keeps what is stored.
 */
open class DownloadClubEvents @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject
    lateinit var clubEventRequester: ClubEventRequester

    @Inject
    lateinit var clubEventDataMapper: ClubEventDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    override fun call(singleSubscriber: SingleSubscriber<in Number>) {
        val onSuccess = createOnSuccessLogTime(singleSubscriber)
        try {
            runBlocking {
                // Only events up to the end of the requester's time range are asked for.
                val events = downloadClubEvents(clubEventRequester.timeRange.endTimestamp)
                // Deleted events are removed before the rest are stored, and both come from the
                // same download.
                clubEventDataMapper.deleteClubEvents(events.filter { it.deleted })
                clubEventDataMapper.replaceClubEvents(events.filterNot { it.deleted })
                // Runs after the table is updated, so the reminder is set from the new bookings.
                reminderNotificationController.scheduleUpcomingBookedEventReminder()
            }
        } catch (throwable: Throwable) {
            singleSubscriber.onError(throwable)
            // Returning here keeps onSuccess from also being called after onError.
            return
        }
        onSuccess.onSuccess()
    }

    /** The signed-in user's events ending by [timestamp] (seconds). */
    open suspend fun downloadClubEvents(timestamp: Long): List<ClubEvent> =
        clubEventRequester.download(ArrayList(), UserDetails.getUserId().toLong(), PAGE_SIZE, timestamp)

    open fun createOnSuccessLogTime(singleSubscriber: SingleSubscriber<in Number>): OnSuccessLogTime<in Number> =
        OnSuccessLogTime(singleSubscriber, "club events downloaded")

    companion object {
        // Handed to the requester as the page size of each request.
        const val PAGE_SIZE = 500
    }
}

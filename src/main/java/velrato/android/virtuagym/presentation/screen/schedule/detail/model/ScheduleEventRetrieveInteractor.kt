/*
 * Wraps the club API calls behind the schedule event detail. retrieveScheduleEvent makes two
 * requests, first the event and then the schedule settings, and merges them into one
 * ScheduleEvent. The waiting-list and cancel calls share request, which turns any answer into its
 * body text and HTTP status and turns an IOException into null. The retrofit client is
 * field-injected, so no call may run before injection.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import okhttp3.ResponseBody
import retrofit2.Response
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventSettingsJsonModel
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleEventCancelDeleteResponse
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleJoinWaitingListResponse
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The schedule event detail's server calls: the event of the club's flexible schedule with the
 * schedule's booking windows, the member's waiting-list place and the cancelling of a booking.
 */
open class ScheduleEventRetrieveInteractor @Inject constructor() {

    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    /**
     * A getter, so the client is looked up on each call rather than at construction, when the
     * injected field isn't set yet.
     */
    private val client get() = retrofitApiClient.clubApiRequestClient

    /** The event, or null when the server has none under [eventId]; a failed request throws. */
    suspend fun retrieveScheduleEvent(clubId: Long, eventId: String): ScheduleEvent? {
        val response = client.getFlexibleScheduleEvent(clubId, eventId)
        // A 404 is the one status that means no event; it gives null rather than an error.
        if (response.code() == 404) return null
        // Any other failure throws IllegalStateException with a message such as "Schedule event
        // 42: HTTP 500".
        check(response.isSuccessful) { "Schedule event $eventId: HTTP ${response.code()}" }
        // A successful answer without a body or result also gives null, the same as a 404.
        val event = response.body()?.result ?: return null
        // A failed settings request doesn't fail the load; the event is mapped with a default
        // settings model instead.
        val settings = client.getFlexibleScheduleSettings(clubId).takeIf { it.isSuccessful }?.body()?.result
        return toScheduleEvent(event, settings ?: FlexibleScheduleEventSettingsJsonModel())
    }

    /** The server's answer, or null when it can't be reached. */
    suspend fun joinWaitingList(eventId: String, clubId: Long, clubMemberId: Int): FlexibleScheduleJoinWaitingListResponse? =
        request { client.joinWaitingList(clubId, eventId, clubMemberId, mapOf("member_id" to clubMemberId)) }
            ?.let { FlexibleScheduleJoinWaitingListResponse(it.body, it.statusCode) }

    /**
     * Gives the raw body text and status in the same way as the other calls, or null when the
     * server can't be reached.
     */
    suspend fun leaveWaitingList(eventId: String, clubId: Long, clubMemberId: Int): FlexibleScheduleEventCancelDeleteResponse? =
        request { client.leaveWaitingList(clubId, eventId, clubMemberId) }

    /** The HTTP status of the cancel, 0 when the server can't be reached. */
    suspend fun cancelBooking(clubId: Long, eventId: String, clubMemberId: String): Int =
        request { client.cancelBooking(clubId, eventId, clubMemberId) }?.statusCode ?: 0

    /**
     * Reads the success body, or the error body for an error status. A 409 with a JSON error
     * therefore yields that JSON and 409, and an absent body gives empty text. Only IOException is
     * caught; other exceptions reach the caller.
     */
    private suspend fun request(call: suspend () -> Response<ResponseBody>): FlexibleScheduleEventCancelDeleteResponse? = try {
        val response = call()
        val body = (if (response.isSuccessful) response.body() else response.errorBody())?.string().orEmpty()
        FlexibleScheduleEventCancelDeleteResponse(body, response.code())
    } catch (e: java.io.IOException) {
        Logger.logException(e)
        null
    }

    /**
     * Maps one event. Times come in seconds. The single staff entry gives zero or one instructor,
     * with a missing member id becoming 0 and an empty photo id becoming null. The minimum time
     * between bookings is cut down to whole minutes, so 5400 gives 90 and 90 gives 1. The name and
     * the maximum waiting list are always null.
     */
    private fun toScheduleEvent(event: FlexibleScheduleEventJsonModel, settings: FlexibleScheduleEventSettingsJsonModel) =
        ScheduleEvent(
            eventId = event.event_id,
            name = null,
            startTimestamp = Timestamp.fromSeconds(event.datetime_start),
            endTimestamp = Timestamp.fromSeconds(event.datetime_end),
            description = event.location?.name,
            externalLink = event.meeting_link?.let { ScheduleEvent.ExternalLink(it, it, false) },
            instructors = listOfNotNull(event.staff).map { staff ->
                ScheduleEvent.Instructor(
                    staff.member_id ?: 0, staff.photo_id.takeIf { it.isNotEmpty() }, staff.name
                )
            },
            isBooked = event.member_is_booked,
            participantCount = event.total_participants,
            bookableFromSeconds = settings.bookable_till_range,
            bookableTillSeconds = settings.booking_closes_range,
            cancelFrameInSeconds = settings.free_cancellation_range.toInt(),
            minTimeBetweenBookings = TimeUnit.SECONDS.toMinutes(settings.min_time_between_bookings_range).toInt(),
            isWithinMinTimeBetweenBookings = event.event_is_within_minimum_time_between_bookings,
            isOnWaitingList = event.member_is_on_waiting_list,
            waitingListCount = event.waiting_list.size,
            maxWaitingList = null,
        )
}

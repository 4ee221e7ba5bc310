package velrato.android.common.domain.api.scheduleflexible.response

/**
 * The server's answer to leaving an event's waiting list or cancelling a booking.
 */
class FlexibleScheduleEventCancelDeleteResponse(val body: String, val statusCode: Int)

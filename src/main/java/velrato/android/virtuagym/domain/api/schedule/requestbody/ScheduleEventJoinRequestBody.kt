package velrato.android.virtuagym.domain.api.schedule.requestbody

/**
 * The body of a booking change of a schedule event: none for joining, the member's reason for
 * leaving (cancelling).
 */
class ScheduleEventJoinRequestBody(val reason: String? = null)

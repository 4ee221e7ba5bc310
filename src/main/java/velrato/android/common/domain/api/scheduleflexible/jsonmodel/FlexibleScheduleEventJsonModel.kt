package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * An event of the flexible schedule as the server sends it; event_id, total_participants and
 * activity are required.
 */
@JsonClass(generateAdapter = true)
data class FlexibleScheduleEventJsonModel(
    val event_id: String,
    val datetime_start: Long = 0,
    val datetime_end: Long = 0,
    val staff: FlexibleScheduleEventStaffJsonModel?,
    val member_is_booked: Boolean = false,
    val member_is_on_waiting_list: Boolean = false,
    val total_participants: Int,
    val meeting_link: String? = null,
    val event_is_within_minimum_time_between_bookings: Boolean = false,
    val activity: FlexibleScheduleEventActivityJsonModel,
    val waiting_list: List<FlexibleScheduleEventWaitingListJsonModel> = emptyList(),
    val location: FlexibleScheduleEventLocationJsonModel? = null
)

package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * The booking windows of a flexible schedule; an absent range is 0.
 */
@JsonClass(generateAdapter = true)
data class FlexibleScheduleEventSettingsJsonModel(
    val free_cancellation_range: Long = 0,
    val bookable_till_range: Long = 0,
    val booking_closes_range: Long = 0,
    val min_time_between_bookings_range: Long = 0
)

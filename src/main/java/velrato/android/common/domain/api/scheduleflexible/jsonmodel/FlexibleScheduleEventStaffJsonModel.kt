package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * The staff member who leads an event.
 */
@JsonClass(generateAdapter = true)
data class FlexibleScheduleEventStaffJsonModel(
    val name: String? = null,
    val member_id: Long? = null,
    val photo_id: String = ""
)

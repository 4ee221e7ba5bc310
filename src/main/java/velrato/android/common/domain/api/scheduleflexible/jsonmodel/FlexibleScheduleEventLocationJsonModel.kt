/*
 * Holds a location's optional name and id, both mutable, as exchanged in JSON.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlexibleScheduleEventLocationJsonModel(
    var name: String?,
    var location_id: String?
)

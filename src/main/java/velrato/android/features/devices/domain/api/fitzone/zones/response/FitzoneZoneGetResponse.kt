/*
 * Body of the zones response, with the zone data under one data field, read with Moshi.
 */
package velrato.android.features.devices.domain.api.fitzone.zones.response

import com.squareup.moshi.JsonClass
import velrato.android.features.devices.domain.api.fitzone.zones.jsonmodel.FitzoneZoneDataJsonModel

@JsonClass(generateAdapter = true)
data class FitzoneZoneGetResponse(val data: FitzoneZoneDataJsonModel)

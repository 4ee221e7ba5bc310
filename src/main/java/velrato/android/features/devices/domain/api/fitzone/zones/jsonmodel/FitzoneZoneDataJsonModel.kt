/*
 * Wraps a club's zone list, which may be null.
 */
package velrato.android.features.devices.domain.api.fitzone.zones.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

data class FitzoneZoneDataJsonModel(val zones: List<FitzoneZoneJsonModel>?) : JsonModel

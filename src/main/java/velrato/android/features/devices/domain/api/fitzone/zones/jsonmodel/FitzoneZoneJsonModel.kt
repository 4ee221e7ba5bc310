package velrato.android.features.devices.domain.api.fitzone.zones.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A zone of a club, with how many members are connected to it now.
 */
data class FitzoneZoneJsonModel(
    val id: Long,
    val name: String,
    val connected_clients: Int
) : JsonModel

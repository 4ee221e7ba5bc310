package velrato.android.activity_core.domain.api.planinstance.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/** A plan instance as the server keeps it: its id and its plan definition's. */
data class PlanInstanceJsonModel(
    val id: Long? = null,
    @Json(name = "plan_id") val planDefinitionId: Long? = null,
    val deleted: Int = 0
) : JsonModel

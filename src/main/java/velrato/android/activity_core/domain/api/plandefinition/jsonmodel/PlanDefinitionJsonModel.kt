package velrato.android.activity_core.domain.api.plandefinition.jsonmodel

import com.squareup.moshi.Json
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A plan definition as the server keeps it, in the names the app sends it with
 * (PlanDefinitionJsonRequestBody); act_days holds each day's activities in order.
 */
data class PlanDefinitionJsonModel(
    val id: Long? = null,
    val name: String = "",
    val goal: Long = 0,
    val difficulty: Int = 0,
    @Json(name = "privacy_setting") val privacy: String? = null,
    val duration: Long = 0,
    val description: String? = null,
    @Json(name = "equipment_keys") val equipmentKeys: List<String>? = null,
    @Json(name = "act_days") val activityDays: List<List<ActivityJsonModel>>? = null,
    @Json(name = "day_names") val dayNames: List<String>? = null,
    val thumb: String? = null,
    @Json(name = "club_id") val clubId: Long? = null,
    @Json(name = "pro_only") val proOnly: Int = 0,
    @Json(name = "circuit_training") val circuitTraining: Int = 0,
    @Json(name = "timestamp_edit") val timestampEdit: Long = 0,
    val deleted: Int = 0,
    val weeks: Int = 0,
    @Json(name = "workouts_per_week") val workoutsPerWeek: Int = 0,
    @Json(name = "price_virtuagym_euro") val priceVirtuagymEuro: Double? = null,
    @Json(name = "comm_review_status") val commReviewStatus: String? = null,
    @Json(name = "publication_status_message") val publicationStatusMessage: String? = null,
) : JsonModel

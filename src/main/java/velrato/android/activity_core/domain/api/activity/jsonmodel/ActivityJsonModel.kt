package velrato.android.activity_core.domain.api.activity.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A logged or planned activity as the server keeps it; times are in seconds, the duration in
 * seconds, the distance in km and the speed in km/h.
 */
data class ActivityJsonModel(
    val id: Long? = null,
    @Json(name = "act_id") val definitionId: Long,
    @Json(name = "user_id") val userId: Long? = null,
    val duration: Long = 0,
    val done: Int = 0,
    val kcal: Int = 0,
    val distance: Float = 0f,
    val speed: Float = 0f,
    @Json(name = "plan_inst_id") val planInstanceId: Long? = null,
    @Json(name = "plan_id") val planDefinitionId: Long? = null,
    @Json(name = "plan_day") val planDay: Int? = null,
    val order: Int = 0,
    @Json(name = "planned_for") val plannedFor: Long? = null,
    @Json(name = "timestamp_edit") val timestampEdit: Long = 0,
    val sets: List<SetJsonModel>? = null,
    @Json(name = "set_type") val setType: String? = null,
    @Json(name = "workout_note") val workoutNote: String? = null,
    @Json(name = "personal_note") val personalNote: String? = null,
    @Json(name = "client_id") val clientId: String? = null,
    @Json(name = "event_id") val eventId: String? = null,
    val rpe: Int? = null,
    val deleted: Int = 0
) : JsonModel {

    /** One set: its repetitions or seconds, the weight in kg and the rest after it in seconds. */
    data class SetJsonModel(val amount: Int, val weight: Float = 0f, val rest: Int = 0)
}

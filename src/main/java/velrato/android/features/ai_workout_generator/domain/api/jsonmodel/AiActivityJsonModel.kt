/*
 * Holds one activity entry that Moshi maps to and from JSON; actId is the only non-null field, and
 * all others may be null.
 */
package velrato.android.features.ai_workout_generator.domain.api.jsonmodel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiActivityJsonModel(
    @Json(name = "act_id") val actId: Int,
    val reps: List<Int>?,
    @Json(name = "time_reps") val timeReps: List<Int>?,
    val duration: Int?,
    @Json(name = "superset_with_next_act") val supersetWithNextAct: Boolean?,
    val rest: Int?,
    @Json(name = "vg_name") val vgName: String?
)

package velrato.android.coaching.domain.api.client.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A coach's client as the coach API sends and takes it. Times are in seconds, the birthday is
 * "yyyy-MM-dd", flags are 0 or 1. The client's id on the server is its club member id.
 */
data class CoachClientJsonModel(
    @Json(name = "id") val member_id: Long? = null,
    val user_id: Long? = null,
    val club_id: Long? = null,
    val firstname: String? = null,
    val lastname: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val mobile: String? = null,
    val avatar_url: String? = null,
    val gender: String? = null,
    val birthday: String? = null,
    val is_pro: Int? = 0,
    val invite_timestamp: Long? = null,
    val activation_timestamp: Long? = null,
    val activated: Int? = 0,
    val has_activated_plan: Int? = 0,
    val has_club_events: Int? = 0,
    val has_food_plan_access: Int? = 0,
    val last_app: Long? = null,
    val deleted: Int? = 0,
) : JsonModel

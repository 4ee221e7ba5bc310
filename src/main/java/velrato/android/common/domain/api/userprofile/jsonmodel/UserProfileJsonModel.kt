/*
 * Holds one member's profile as the server's JSON gives it; each @Json name maps a snake_case key
 * to its property, and the constructor defaults cover absent values. toUserProfile passes on only
 * the id, name, avatar, cover image and privacy flag, so the relation flags and the totals are
 * kept only in this model.
 */
package velrato.android.common.domain.api.userprofile.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.model.userprofile.UserProfile

/**
 * A member's profile as the server sends it, with the signed-in user's relation to the member.
 */
data class UserProfileJsonModel(
    @Json(name = "user_id") val userId: Int = 0,
    val name: String? = null,
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    val avatar: String? = null,
    @Json(name = "cover_image") val coverImage: String? = null,
    @Json(name = "social_updates_private") val socialUpdatesPrivate: Boolean = false,
    val following: Boolean = false,
    val friend: Boolean = false,
    val blocked: Boolean = false,
    @Json(name = "total_kcal") val totalKcal: Int = 0,
    @Json(name = "total_distance") val totalDistance: Double = 0.0,
    @Json(name = "total_duration") val totalDuration: Long = 0
) : JsonModel {

    /**
     * A null name is passed as an empty string, so UserProfile always receives a non-null name.
     */
    fun toUserProfile() = UserProfile(userId, name.orEmpty(), avatar, coverImage, socialUpdatesPrivate)
}

package velrato.android.common.domain.api.user.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * The signed-in user's profile as the server sends it; the length is in cm or inches, the weight in
 * kg or lbs, as its unit says, and times are in seconds.
 */
data class UserJsonModel(
    val id: Long,
    val length: Int = 0,
    @Json(name = "length_unit") val lengthUnit: String = "cm",
    val weight: Float = 0f,
    @Json(name = "weight_unit") val weightUnit: String = "kg",
    val language: String? = null,
    @Json(name = "is_pro") val isPro: Boolean = false,
    @Json(name = "timestamp_edit") val lastModified: Long = 0,
    @Json(name = "is_active") val isActive: Boolean = true,
    val gender: String = "m",
    @Json(name = "total_mins") val totalMins: Long = 0,
    @Json(name = "total_km") val totalKm: Long = 0,
    @Json(name = "total_kcal") val totalKcal: Long = 0,
    @Json(name = "total_fitness_points") val totalFitnessPoints: Long = 0,
    @Json(name = "nr_likes") val nrLikes: Long = 0,
    @Json(name = "nr_followers") val nrFollowers: Long = 0,
    @Json(name = "nr_following") val nrFollowing: Long = 0,
    @Json(name = "has_coach") val hasCoach: Boolean = false,
    @Json(name = "originates_from_vg") val originatesFromVg: Boolean = true,
    val email: String? = null,
    @Json(name = "full_name") val fullName: String? = null,
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    val username: String? = null,
    @Json(name = "username_url") val usernameUrl: String? = null,
    val birthdate: String? = null,
    val city: String? = null,
    val country: String? = null,
    val timezone: String? = null,
    @Json(name = "content_language") val contentLanguage: String? = null,
    @Json(name = "selected_metrics") val selectedMetrics: List<String>? = null,
    @Json(name = "club_members") val clubMembers: List<ClubMemberJsonModel>? = null,
    val clubs: List<Int>? = null,
    @Json(name = "admin_clubs") val adminClubs: List<Int>? = null,
    @Json(name = "coach_clubs") val coachClubs: List<Int>? = null,
    @Json(name = "employee_clubs") val employeeClubs: List<Int>? = null,
    val avatar: String? = null,
    @Json(name = "profile_image") val profileImage: String? = null
) : JsonModel

/** The user's membership of one club. */
data class ClubMemberJsonModel(
    @Json(name = "member_id") val memberId: Long,
    @Json(name = "club_id") val clubId: Long,
    @Json(name = "coach_id") val coachId: Long = 0,
    @Json(name = "is_coach") val isCoach: Boolean = false,
    @Json(name = "is_pro") val isPro: Boolean = false
) : JsonModel

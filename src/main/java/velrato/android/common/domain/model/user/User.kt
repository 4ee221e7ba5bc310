/*
 * Holds the profile as one immutable value that UserMapper builds both from the downloaded JSON
 * and from the stored preferences. Club members are filled only on the JSON path and are null
 * otherwise. clubIds may be null, while the admin, coach and employee club lists are empty lists
 * when nothing was given.
 */
package velrato.android.common.domain.model.user

import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.gender.Gender

/**
 * The signed-in user's profile as the server keeps it: body data, totals, names, and the clubs
 * the user belongs to (and administers, coaches or works at).
 */
data class User(
    val userId: Long,
    val height: Height,
    val weight: Weight,
    val language: String?,
    val isPro: Boolean,
    val lastModified: Timestamp,
    val isActive: Boolean,
    val gender: Gender,
    val totalMins: Long,
    val totalKm: Long,
    val totalKcal: Long,
    val totalFitnessPoints: Long,
    val nrLikes: Long,
    val nrFollowers: Long,
    val nrFollowing: Long,
    val isCoached: Boolean,
    val isOriginatesFromVg: Boolean,
    val email: String?,
    val fullName: String?,
    val firstName: String?,
    val lastName: String?,
    val username: String?,
    val usernameUrl: String?,
    val birthdate: String?,
    val city: String?,
    val country: String?,
    val timezone: String?,
    val contentLanguage: String?,
    val selectedMetrics: List<String>?,
    val clubMembers: List<ClubMember>?,
    val clubIds: List<Int>?,
    val adminClubs: List<Int>,
    val coachClubs: List<Int>,
    val employeeClubs: List<Int>,
    val avatarUrl: String?,
    val profileImageUrl: String?
) {
    /**
     * Gives isPro as it is; on the JSON path it holds the server's value, and on the preference
     * path it is read from "profile.prouser".
     */
    fun hasPro(): Boolean = isPro

    /**
     * Gives isCoached, which comes from the JSON's hasCoach or from the "profile.has_coach"
     * preference.
     */
    fun hasCoach(): Boolean = isCoached
}

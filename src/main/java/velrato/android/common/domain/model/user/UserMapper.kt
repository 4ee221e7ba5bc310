/*
 * Builds User values from two sources that share no state. fromJsonModel turns a downloaded
 * UserJsonModel into a User, falling back where units or gender are not recognised. getCurrentUser
 * rebuilds the profile from VelratoAppBase.prefs on every call, so it reflects whatever was last
 * written there; height, weight, gender and email come from UserDetails instead. The JSON gives
 * lastModified in seconds, while the preference holds milliseconds.
 */
package velrato.android.common.domain.model.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.parseLongList
import javax.inject.Inject

/**
 * The signed-in user's profile from the server's JSON, and back from the preferences InsertUser
 * keeps it in. Club members stay in their own table and are not read here.
 */
class UserMapper @Inject constructor() : Mapper() {

    @Inject
    lateinit var userDetails: UserDetails

    /** A gender the app doesn't know counts as male; unknown units as metric. */
    fun fromJsonModel(jsonModel: UserJsonModel): User = with(jsonModel) {
        // Height units are matched on HeightUnit.initial and weight units on WeightUnit.key, so an
        // unmatched code gives CM or KG. Inside with(jsonModel), the id, firstName and lastName
        // passed to each ClubMember are the user's own. Null admin, coach or employee club lists
        // become empty lists, while clubs stays nullable.
        User(
            userId = id,
            height = Height(length, HeightUnit.entries.firstOrNull { it.initial == lengthUnit } ?: HeightUnit.CM),
            weight = Weight(weight, WeightUnit.entries.firstOrNull { it.key == weightUnit } ?: WeightUnit.KG),
            language = language,
            isPro = isPro,
            lastModified = Timestamp.fromSeconds(lastModified),
            isActive = isActive,
            gender = Gender.fromInitial(gender) ?: Gender.MALE,
            totalMins = totalMins,
            totalKm = totalKm,
            totalKcal = totalKcal,
            totalFitnessPoints = totalFitnessPoints,
            nrLikes = nrLikes,
            nrFollowers = nrFollowers,
            nrFollowing = nrFollowing,
            isCoached = hasCoach,
            isOriginatesFromVg = originatesFromVg,
            email = email,
            fullName = fullName,
            firstName = firstName,
            lastName = lastName,
            username = username,
            usernameUrl = usernameUrl,
            birthdate = birthdate,
            city = city,
            country = country,
            timezone = timezone,
            contentLanguage = contentLanguage,
            selectedMetrics = selectedMetrics,
            clubMembers = clubMembers?.map { ClubMember(it.memberId, it.clubId, id, it.coachId, firstName, lastName, it.isCoach, it.isPro) },
            clubIds = clubs,
            adminClubs = adminClubs.orEmpty(),
            coachClubs = coachClubs.orEmpty(),
            employeeClubs = employeeClubs.orEmpty(),
            avatarUrl = avatar,
            profileImageUrl = profileImage
        )
    }

    /**
     * A missing numeric key reads as 0, and a missing boolean goes through prefs.getBoolean.
     */
    fun getCurrentUser(): User {
        val prefs = VelratoAppBase.prefs
        // Counts, the id and lastModified are read from the raw SharedPreferences with an explicit
        // default of 0. Strings and booleans go through the prefs wrapper instead.
        val stored = prefs.preferences
        // A stored "-" stands for no value: for example, a city kept as "-" gives city = null, and
        // so does a missing key.
        fun text(key: String) = prefs.getString(key)?.takeUnless { it == "-" }
        // Parses the stored list text into longs and narrows each to Int. A missing key gives
        // null, which clubIds keeps and the three role lists turn into empty lists.
        fun clubs(key: String) = prefs.getString(key)?.parseLongList()?.map { it.toInt() }
        // The user id is stored as an Int and widened here; when it is absent it is 0.
        return User(
            userId = stored.getInt("profile.userid", 0).toLong(),
            height = UserDetails.height,
            weight = UserDetails.weight,
            language = text("profile.language"),
            isPro = prefs.getBoolean("profile.prouser"),
            lastModified = Timestamp.fromMillis(stored.getLong("profile.lastmodified", 0)),
            isActive = prefs.getBoolean("profile.activated"),
            gender = UserDetails.getGender(),
            totalMins = stored.getLong("profile.total_min", 0),
            totalKm = stored.getLong("profile.total_km", 0),
            totalKcal = stored.getLong("profile.total_kcal", 0),
            totalFitnessPoints = stored.getLong("profile.fitnesspoints", 0),
            nrLikes = stored.getLong("profile.nr_likes", 0),
            nrFollowers = stored.getLong("profile.nr_followers", 0),
            nrFollowing = stored.getLong("profile.nr_following", 0),
            isCoached = prefs.getBoolean("profile.has_coach"),
            isOriginatesFromVg = prefs.getBoolean("profile.originates_from_vg"),
            email = UserDetails.getEmail(),
            fullName = text("profile.fullname"),
            firstName = text("profile.firstname"),
            lastName = text("profile.lastname"),
            username = text("profile.username"),
            usernameUrl = text("profile.username_url"),
            birthdate = text("profile.birthdate"),
            city = text("profile.city"),
            country = text("profile.country"),
            timezone = text("profile.timezone"),
            contentLanguage = text("profile.content_lang"),
            selectedMetrics = prefs.selectedMetrics.toList(),
            clubMembers = null,
            clubIds = clubs("profile.clubs"),
            adminClubs = clubs("profile.admin_clubs").orEmpty(),
            coachClubs = clubs("profile.coach_clubs").orEmpty(),
            employeeClubs = clubs("profile.employee_clubs").orEmpty(),
            avatarUrl = text("profile.avatar"),
            profileImageUrl = text("profile.coverimg")
        )
    }
}

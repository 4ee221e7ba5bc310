/*
 * Copies a User profile into the app's preferences and refreshes its club data as one
 * AsyncDatabaseTransaction. runTransaction first writes the plain profile fields. It then works
 * out which club ids apply and rewrites the admin, coach and employee lists, keeping only those
 * ids. Next it picks a primary club, and last it hands any club members to ClubMemberInteractor.
 * The primary club must be stored before that last step, because the logged-in member is looked up
 * by it. encodeIds gives the delimited form used for every stored id list.
 */
package velrato.android.common.domain.db.user.operation

import android.text.TextUtils

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.model.user.User
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent

import java.util.Locale

import javax.inject.Inject

class InsertUser(private val user: User) : AsyncDatabaseTransaction() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubMemberInteractor : ClubMemberInteractor

    /**
     * Fills userDetails and clubMemberInteractor from a database component built on the shared
     * application component, so both are set before runTransaction runs.
     */
    init {
        DaggerDatabaseComponent.builder()
            .applicationComponent(CommonInjector.applicationComponent)
            .build()
            .inject(this)
    }

    override fun runTransaction(): Int {
        // Clamps the Long id into Int range before narrowing, so 3000000000 is stored as
        // 2147483647 instead of wrapping to a negative value.
        val userId = Math.max(Math.min(java.lang.Integer.MAX_VALUE.toLong(), user.userId), java.lang.Integer.MIN_VALUE.toLong()).toInt()

        val lengthUsesMetric = user.height.unit === HeightUnit.CM
        val weightUsesMetric = user.weight.unit == WeightUnit.KG

        val actAsUser = VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)
        var language = user.language
        // A null or empty language is stored as en.
        if (language.isNullOrEmpty()) {
            language = "en"
        }

        VelratoAppBase.prefs.putBoolean("profile.prouser", user.hasPro())
        VelratoAppBase.prefs.putInt(userId, "profile.userid")
        VelratoAppBase.prefs.putLong(user.lastModified.getMillis(), "profile.lastmodified")
        VelratoAppBase.prefs.putBoolean("profile.length_uses_metric", lengthUsesMetric)
        VelratoAppBase.prefs.putBoolean("profile.weight_uses_metric", weightUsesMetric)
        VelratoAppBase.prefs.putBoolean("profile.activated", user.isActive)
        VelratoAppBase.prefs.putString("profile.language", language)
        VelratoAppBase.prefs.putString("profile.gender", user.gender.initial)
        VelratoAppBase.prefs.putFloat(user.height.value.toFloat(), "profile.length")
        VelratoAppBase.prefs.putFloat(user.weight.value, "profile.weight")
        VelratoAppBase.prefs.putLong(user.totalMins, "profile.total_min")
        VelratoAppBase.prefs.putLong(user.totalKm, "profile.total_km")
        VelratoAppBase.prefs.putLong(user.totalKcal, "profile.total_kcal")
        VelratoAppBase.prefs.putLong(user.totalFitnessPoints, "profile.fitnesspoints")
        VelratoAppBase.prefs.putLong(user.nrLikes, "profile.nr_likes")
        VelratoAppBase.prefs.putLong(user.nrFollowers, "profile.nr_followers")
        VelratoAppBase.prefs.putLong(user.nrFollowing, "profile.nr_following")
        VelratoAppBase.prefs.putBoolean("profile.has_coach", user.hasCoach())
        VelratoAppBase.prefs.putBoolean("profile.originates_from_vg", user.isOriginatesFromVg)

        // The email is kept only for a normal account, not when acting as another user or on a
        // test account.
        if (!actAsUser && !VelratoAppBase.prefs.isTestAccount) {
            VelratoAppBase.prefs.saveEmail(user.email)
        }

        // Names and birthdate always overwrite their key, with - for a missing value; city,
        // country and timezone below keep their old value when the new one is null or empty.
        putStringOrDash("profile.fullname", user.fullName)
        putStringOrDash("profile.firstname", user.firstName)
        putStringOrDash("profile.lastname", user.lastName)
        putStringOrDash("profile.username", user.username)
        putStringOrDash("profile.username_url", user.usernameUrl)
        putStringOrDash("profile.birthdate", user.birthdate)
        putNonEmptyString("profile.city", user.city)
        putNonEmptyString("profile.country", user.country)
        putNonEmptyString("profile.timezone", user.timezone)
        //get app content language. if it is not set yet for the app, set it to device's language
        var appContentLang = user.contentLanguage
        if (appContentLang.isNullOrEmpty()) {
            appContentLang = Locale.getDefault().language
        }
        VelratoAppBase.prefs.putString("profile.content_lang", appContentLang)

        val selectedMetrics = user.selectedMetrics
        if (selectedMetrics != null) {
            // Copying into a LinkedHashSet drops duplicate metrics while keeping the order of
            // first appearance.
            VelratoAppBase.prefs.saveSelectedMetrics(LinkedHashSet(selectedMetrics))
        }

        // Member apps skip club members whose id is 0; other apps use clubIds as given. A null
        // result leaves all club preferences untouched.
        val clubs: List<Int>? = if (userDetails.isClubMemberApp) {//Member apps are using club members for club mapping.
            user.clubMembers?.filter{it.id != 0L}?.map { it.clubId.toInt() }
        } else {
            user.clubIds
        }

        if (clubs != null) {
            if (!clubs.isEmpty()) {
                if (!userDetails.isClubMemberApp){
                    setPrimaryClub(clubs)
                }
                VelratoAppBase.prefs.putString("profile.clubs", encodeIds(clubs))
            } else {
                // An empty list clears the stored clubs and primary club, together with every
                // primary_club., feature. and member. preference.
                VelratoAppBase.prefs.removePreference("profile.primary_club")
                VelratoAppBase.prefs.removePreference("profile.clubs")
                VelratoAppBase.prefs.removePreferencesWithPrefix("primary_club.")
                VelratoAppBase.prefs.removePreferencesWithPrefix("feature.")
                VelratoAppBase.prefs.removePreferencesWithPrefix("member.")
            }

            // Each role list is removed first so a stale list never survives. It is then rewritten
            // only with ids also present in clubs, for example admin clubs [5, 8] with clubs [5]
            // store |5|.
            VelratoAppBase.prefs.removePreference("profile.admin_clubs")
            val adminClubs = user.adminClubs.filter { clubs.contains(it) }
            if (!adminClubs.isEmpty()) {
                VelratoAppBase.prefs.putString("profile.admin_clubs", encodeIds(adminClubs))
            }

            VelratoAppBase.prefs.removePreference("profile.coach_clubs")
            val coachClubs = user.coachClubs.filter { clubs.contains(it) }
            if (!coachClubs.isEmpty()) {
                VelratoAppBase.prefs.putString("profile.coach_clubs", encodeIds(coachClubs))
            }

            VelratoAppBase.prefs.removePreference("profile.employee_clubs")
            val employeeClubs = user.employeeClubs.filter { clubs.contains(it) }
            if (!employeeClubs.isEmpty()) {
                if (userDetails.isClubMemberApp) {//Member apps map the primary club from the employee clubs
                    setPrimaryClub(employeeClubs)
                }
                VelratoAppBase.prefs.putString("profile.employee_clubs", encodeIds(employeeClubs))
            }
        }

        // Avatar and cover image are removed first and written back only when not blank, so a
        // whitespace-only URL leaves no key.
        VelratoAppBase.prefs.removePreference("profile.avatar")
        val avatarUrl = user.avatarUrl
        if (!avatarUrl.isNullOrEmpty() && TextUtils.getTrimmedLength(avatarUrl) > 0) {
            VelratoAppBase.prefs.putString("profile.avatar", avatarUrl)
        }

        VelratoAppBase.prefs.removePreference("profile.coverimg")
        val coverImageUrl = user.profileImageUrl
        if (!coverImageUrl.isNullOrEmpty() && TextUtils.getTrimmedLength(coverImageUrl) > 0) {
            VelratoAppBase.prefs.putString("profile.coverimg", coverImageUrl)
        }

        VelratoAppBase.prefs.putLong(System.currentTimeMillis(), "profile.lastupdate")

        // Runs only when clubMembers is non-null; the member whose clubId equals the primary club
        // chosen above is passed on, or null when none matches.
        user.clubMembers?.apply {
            clubMemberInteractor.replaceClubMembers(user)
            val loggedInClubMember = find { it.clubId == VelratoAppBase.prefs.primaryClubId.toLong() }
            clubMemberInteractor.onMemberChanged(loggedInClubMember)
        }
        return 1
    }

    private fun putStringOrDash(key: String, value: String?) {
        // Null or empty values become -, so the key is always written.
        if (value == null || !value.isNotEmpty()) {
            VelratoAppBase.prefs.putString(key, "-")
        } else {
            VelratoAppBase.prefs.putString(key, value)
        }
    }

    private fun putNonEmptyString(key: String, value: String?) {
        if (value != null && value.isNotEmpty()) {
            VelratoAppBase.prefs.putString(key, value)
        }
    }

    /**
     * Keeps the stored primary club when the key exists and its id is in clubs; otherwise the
     * first id wins. For clubs [7, 3], a stored 3 stays and a stored 9 becomes 7. Both callers
     * pass only non-empty lists, which clubs[0] needs.
     */
    private fun setPrimaryClub(clubs: List<Int>) {
        val setAdditionalClubAsPrimary = clubs.contains(VelratoAppBase.prefs.primaryClubId.toInt())

        if (!VelratoAppBase.prefs.preferences.contains("profile.primary_club") || !setAdditionalClubAsPrimary) {
            val primaryClubId = clubs[0]
            VelratoAppBase.prefs.putLong(primaryClubId.toLong(), "profile.primary_club")
        }
    }

    companion object {
        private val DELIMITER = '|'

        /**
         * Starts with the delimiter and follows every id with one, so [4, 12] gives |4|12| and
         * each id sits between two delimiters; an empty list gives |.
         */
        fun encodeIds(ids: List<Int>): String {
            val sb = StringBuilder()
            sb.append(DELIMITER)
            for (id in ids) {
                sb.append(java.lang.Integer.valueOf(id))
                sb.append(DELIMITER)
            }
            return sb.toString()
        }
    }
}

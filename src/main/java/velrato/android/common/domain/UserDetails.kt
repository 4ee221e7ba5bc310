/*
 * Reads and writes the user's profile and build flags, all kept in the app's shared preferences
 * through VelratoAppBase.prefs. Instance members use the injected Context and ResourceRetriever to
 * tell which build is running. When the build has coaching features, the "selected" members answer
 * for the chosen coach client from "selected_coach_client.*" keys instead of the user's
 * "profile.*" keys. Companion members read preferences only, can be called without an instance,
 * and are what the instance getters fall back to. Each setter writes only when the value changed
 * and then stamps "profile.lastmodified" through updateLastModified.
 */
package velrato.android.common.domain

import android.content.Context
import android.text.TextUtils
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.physicalcondition.PhysicalCondition
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.parseLongList
import velrato.android.common.extensions.yearsSince
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.duplex.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Built by injection, with context and resourceRetriever filled in as fields, so instance members
 * can't be used before injection has run.
 */
class UserDetails @Inject constructor() {

    /**
     * Used only for its package name, which decides the food tracker, touch and club member
     * builds.
     */
    @Inject lateinit var context: Context
    /**
     * Supplies the build's boolean and string resources, such as the coaching flag and the
     * test-account username.
     */
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * Takes 90% of the age-based default, not the stored maxHeartRate: age 40 gives 208 − 0.7×40 =
     * 180, and 180×0.9 = 162.
     */
    fun getHeartRateThreshold(): Int = (getDefaultMaxHeartRate(this) * 0.9).roundToInt()

    val username: String
        get() {
            // The Apple test account always shows the configured test username.
            if (isAppleTestAccount) {
                return resourceRetriever.getString(R.string.apple_test_account_username)
            }

            return VelratoAppBase.prefs.getStringOrDefault("profile.username", "")
        }

    /**
     * Read from resources; it decides every coach-client branch in the members below.
     */
    val hasCoachingFeatures: Boolean
        get() = resourceRetriever.getBoolean(R.bool.has_coaching_features)

    /**
     * Matched by substring, so any package name containing the constant counts; the same holds for
     * the touch and club member checks.
     */
    val isFoodTrackerApp: Boolean
        get() = context.packageName.contains(FOOD_TRACKER_PACKAGE_NAME)

    val isTouchApp: Boolean
        get() = context.packageName.contains(TOUCH_PACKAGE_NAME)

    /** The coach app is the build with the coaching features. */
    val isCoachApp: Boolean
        get() = hasCoachingFeatures

    /** A club's own member app, built under the club client package. */
    val isClubMemberApp: Boolean
        get() = context.packageName.contains(CLUB_MEMBER_PACKAGE_NAME)

    /** The fitness app is every build that is none of the coach, club member, food tracker and touch apps. */
    val isFitnessApp: Boolean
        get() = !isCoachApp && !isClubMemberApp && !isFoodTrackerApp && !isTouchApp

    /** The user coaches at one of their clubs. */
    fun isCoach(): Boolean = hasCoachClubs()

    /** A guest uses the app without signing in. */
    fun isGuestUser(): Boolean = !isSignedIn

    /** The free tier: no pro membership. */
    fun isFreemium(): Boolean = !isProUser

    /** Whether the user works as a coach, planning for clients rather than for themselves. */
    fun isCoachMode(): Boolean = hasCoachingFeatures && isCoach()

    /** The coach app offers every club feature, so it checks none of them. */
    fun isClubFeatureCheckSkipped(): Boolean = isCoachApp

    /**
     * The user lets the app send analytics to Amplitude (the stored "analytics.enabled" setting; off
     * until the user turns it on).
     */
    fun isAnalyticsEnabled(): Boolean = VelratoAppBase.prefs.getBoolean("analytics.enabled")

    /** An account the server has not activated (or has deactivated): its data isn't downloaded. */
    fun isRestricted(): Boolean = !VelratoAppBase.prefs.preferences.getBoolean("profile.activated", true)

    /** The fitness app shows no tiles that link to itself. */
    fun shouldHideFitnessApp(): Boolean = isFitnessApp

    /**
     * Depends on the build resource only, not on whether a client is selected.
     */
    fun hasCoachClientFeature(): Boolean = hasCoachingFeatures

    /** The user is a member of a club. */
    fun hasClub(): Boolean = hasPrimaryClub()

    /** The club's account (membership) pages are off unless the club offers them. */
    fun isMembershipHidden(): Boolean =
        !VelratoAppBase.prefs.getBoolean("feature." + ClubFeatureOption.ACCOUNT_INFO.key, true)

    /**
     * Pro status needs a signed-in auth type, a pro flag and a profile refreshed within
     * PRO_USER_UPDATE_MAX_DELAY. A missing "profile.lastupdate" reads as 0, which makes the
     * elapsed time huge, so the user counts as not pro.
     */
    val isProUser: Boolean
        get() {
            // A club member in a build without coaching features and outside the food tracker
            // takes the club's "member.pro" flag; every other case takes "profile.prouser".
            return if (hasPrimaryClub() && !hasCoachingFeatures && !isFoodTrackerApp) {
                VelratoAppBase.prefs.run {
                    hasNonNoneAuthType()
                        && getBoolean("member.pro")
                        && System.currentTimeMillis() - preferences.getLong(
                        "profile.lastupdate",
                            0L
                    ) < PRO_USER_UPDATE_MAX_DELAY
                }
            } else {
                VelratoAppBase.prefs.run {
                    hasNonNoneAuthType() &&
                        getBoolean("profile.prouser") &&
                        System.currentTimeMillis() - preferences.getLong(
                        "profile.lastupdate",
                            0L
                    ) < PRO_USER_UPDATE_MAX_DELAY
                }
            }
        }

    /**
     * A local coach client exists only when a positive local member id is stored; 0 or a negative
     * id means none.
     */
    val hasLocalCoachClient: Boolean
        get() {
            return hasCoachingFeatures &&
                VelratoAppBase.prefs.getOrPutInt("selected_coach_client.local_member_id", 0) > 0
        }

    /**
     * The comparison uses maxHeartRate, which falls back to the age-based default, so storing a
     * value equal to that default writes nothing and leaves the last-modified time alone.
     */
    fun setMaxHeartRate(heartRate: Int) {
        if (maxHeartRate != heartRate) {
            VelratoAppBase.prefs.putInt(heartRate, "profile.max_heart_rate")
            updateLastModified()
        }
    }

    /**
     * The stored string is parsed as dd-MM-yyyy in the current locale, and a string that doesn't
     * parse raises an exception; with nothing stored, 01-01-1980 is parsed.
     */
    val selectedBirthdate: Timestamp
        get() {
            val formatter = SimpleDateFormat("dd-MM-yyyy", Language.currentLocale)
            val date = formatter.parse(
                if (hasCoachingFeatures) {
                    VelratoAppBase.prefs.getStringOrDefault("selected_coach_client.birthday", DEFAULT_BIRTHDATE)
                } else {
                    VelratoAppBase.prefs.getStringOrDefault("profile.birthdate", DEFAULT_BIRTHDATE)
                }
            )!!
            return Timestamp(date.time, TimeUnit.MILLISECONDS)
        }

    /**
     * In a coach build a missing client gender reads as male, and an initial that fromInitial
     * doesn't map yields null; otherwise the answer comes from getGender.
     */
    fun getSelectedGender(): Gender? {
        return if (hasCoachingFeatures) {
            val genderString = VelratoAppBase.prefs.getStringOrDefault("selected_coach_client.gender", Gender.MALE.initial)
            Gender.fromInitial(genderString)
        } else {
            getGender()
        }
    }

    /**
     * Always in centimetres: selectedCoachClientLength converts the client length from inches when
     * needed, and getLengthCm does the same for the user's own length.
     */
    val selectedLength: Int
        get() {
            return if (hasCoachingFeatures) {
                selectedCoachClientLength
            } else {
                getLengthCm()
            }
        }

    /**
     * Either branch returns 0 when no id is stored.
     */
    fun getSelectedUserId(): Int {
        return if (hasCoachingFeatures) {
            VelratoAppBase.prefs.getOrPutInt("selected_coach_client.user_id", 0)
        } else {
            VelratoAppBase.prefs.preferences.getInt("profile.userid", 0)
        }
    }

    /**
     * For the client, the default comes from the client's birthday, because getDefaultMaxHeartRate
     * also switches on hasCoachingFeatures.
     */
    val selectedMaxHeartRate: Int
        get() = if (hasCoachingFeatures) {
            VelratoAppBase.prefs.getOrPutInt(
                "selected_coach_client.max_heart_rate",
                getDefaultMaxHeartRate(this)
            )
        } else {
            maxHeartRate
        }

    /**
     * Keyed on hasLocalCoachClient rather than hasCoachingFeatures. The client weight is wrapped
     * in the user's weightUnit, and a missing value stays NaN.
     */
    val selectedWeight: Weight
        get() = if (hasLocalCoachClient) {
            Weight(VelratoAppBase.prefs.preferences.getFloat("selected_coach_client.weight", Float.NaN), weightUnit)
        } else {
            weight
        }

    val userWeight: UserWeight
        get() {
            // Note: Weight is always stored as kg for objects of type UserWeight
            return if (hasCoachingFeatures) {
                // The client weight is stored in the user's weight unit, so it is converted to kg
                // when that unit isn't metric; a missing value starts as NaN.
                var value = VelratoAppBase.prefs.preferences.getFloat("selected_coach_client.weight", Float.NaN)
                if (!VelratoAppBase.prefs.isWeightMetric) {
                    value = WeightConverter.lbsToKg(value)
                }
                UserWeight(getSelectedUserId().toLong(), value, WeightUnit.KG)
            } else {
                // weightInKg converts from lbs only when the stored unit is lbs.
                val userWeightInKg = weightInKg
                UserWeight(getSelectedUserId().toLong(), userWeightInKg.value, WeightUnit.KG)
            }
        }

    val avatarType: AvatarType
        get() {
            // Touch builds ignore the stored setting.
            if (isTouchApp) {
                return AvatarType.MALE
            }
            // Only the stored value 1 gives FEMALE; a missing setting (-1) or any other value
            // gives MALE.
            return if (VelratoAppBase.prefs.getOrPutInt("usersettings.avatar_type", -1) == AVATAR_TYPE_FEMALE) {
                AvatarType.FEMALE
            } else {
                AvatarType.MALE
            }
        }

    /**
     * With no stored value, falls back to the age-based default, computed for the profile or for
     * the selected client depending on the build.
     */
    val maxHeartRate: Int
        get() {
            return VelratoAppBase.prefs.getOrPutInt(
                "profile.max_heart_rate",
                getDefaultMaxHeartRate(this)
            )
        }

    companion object {
        private const val DEFAULT_BIRTHDATE = "01-01-1980"
        private const val DEFAULT_AVATAR = "/images/profile_pic_n.jpg"
        private const val AVATAR_TYPE_FEMALE = 1
        /**
         * 1000×60×60×24×30 = 2,592,000,000 ms, so pro status lapses 30 days after the last profile
         * update.
         */
        private const val PRO_USER_UPDATE_MAX_DELAY = 1000L * 60 * 60 * 24 * 30 // One month
        private const val FOOD_TRACKER_PACKAGE_NAME = "velrato.virtuagym.foodtracker"
        private const val TOUCH_PACKAGE_NAME = "velrato.virtuagym.touch"
        private const val CLUB_MEMBER_PACKAGE_NAME = "velrato.virtuagym.client"
        private const val DEFAULT_WEIGHT = 80.0f
        private const val DEFAULT_LENGTH = 180.0f

        /**
         * Returns 0 when no user id is stored.
         */
        fun getUserId(): Int = VelratoAppBase.prefs.preferences.getInt("profile.userid", 0)

        fun getPassword(): String? {
            return VelratoAppBase.prefs.getDecryptedString("profile.password")
        }

        fun getEmail(): String? {
            return VelratoAppBase.prefs.getDecryptedString("profile.email")
        }

        /**
         * Only the exact wheelchair technical name maps to WHEELCHAIR; a missing or unknown value
         * gives NORMAL.
         */
        val physicalCondition: PhysicalCondition
            get() {
                val technicalName = VelratoAppBase.prefs.getString("profile.physical_condition")
                return if (technicalName == PhysicalCondition.WHEELCHAIR.technicalName) {
                    PhysicalCondition.WHEELCHAIR
                } else {
                    PhysicalCondition.NORMAL
                }
            }

        val firstName: String
            get() = VelratoAppBase.prefs.getStringOrDefault("profile.firstname", "")

        /**
         * Writes nothing when both parts are unchanged. Otherwise the full name is rebuilt as
         * "first last", so "Ann" and "Lee" give "Ann Lee".
         */
        fun setName(firstName: String, lastName: String) {
            if (this.firstName == firstName &&
                this.lastName == lastName) {
                return
            }

            VelratoAppBase.prefs.putString("profile.firstname", firstName)
            VelratoAppBase.prefs.putString("profile.lastname", lastName)

            val fullName = "$firstName $lastName"
            VelratoAppBase.prefs.putString("profile.fullname", fullName)

            updateLastModified()
        }

        val lastName: String
            get() = VelratoAppBase.prefs.getStringOrDefault("profile.lastname", "")

        val fullName: String
            get() {
                // A stored full name of "-" falls back to the stored username. That preference is
                // read directly, so the test-account name that the username getter returns is
                // bypassed here.
                return if (VelratoAppBase.prefs.getStringOrDefault("profile.fullname", "") == "-") {
                    VelratoAppBase.prefs.getStringOrDefault("profile.username", "")
                } else {
                    VelratoAppBase.prefs.getStringOrDefault("profile.fullname", "")
                }
            }

        /**
         * True only when the primary club id appears in the stored employee club list.
         */
        fun isEmployee(): Boolean {
            val clubId = getClubId()
            return VelratoAppBase.prefs.containsClubId(clubId, "profile.employee_clubs")
        }

        fun getClubId(): Long = VelratoAppBase.prefs.primaryClubId

        /**
         * 0 when no superclub id is stored.
         */
        fun getSuperclubId(): Long {
            return VelratoAppBase.prefs.preferences.getLong("primary_club.superclub_id", 0L)
        }

        val isSignedIn: Boolean
            get() = VelratoAppBase.prefs.hasNonNoneAuthType()

        val isAppleTestAccount: Boolean
            get() = VelratoAppBase.prefs.isTestAccount

        val avatar: String
            get() {
                val result = VelratoAppBase.prefs.getStringOrDefault("profile.avatar", "")
                // An empty or missing avatar path falls back to DEFAULT_AVATAR.
                return if (result.isEmpty()) DEFAULT_AVATAR else result
            }

        val contentLanguage: String
            get() = VelratoAppBase.prefs.getStringOrDefault("profile.content_lang", Language.currentLocale.language)

        val birthdate: Timestamp
            get() {
                val birthString = VelratoAppBase.prefs.getStringOrDefault("profile.birthdate", "")
                // Splits the stored dd-MM-yyyy string on '-' and sets day, zero-based month and
                // year on a calendar for now, so the time of day is today's: "15-03-1990" sets day
                // 15, month 2 (March) and year 1990.
                val birthStringParts = birthString.split("-")
                val calendar = Calendar.getInstance()
                // A missing birthdate gives 1 January 1980.
                if (birthString == "") {
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    calendar.set(Calendar.MONTH, 0)
                    calendar.set(Calendar.YEAR, 1980)
                } else {
                    calendar.set(Calendar.DAY_OF_MONTH, birthStringParts[0].toInt())
                    calendar.set(Calendar.MONTH, birthStringParts[1].toInt() - 1)
                    calendar.set(Calendar.YEAR, birthStringParts[2].toInt())
                }

                return Timestamp.Factory.fromMillis(calendar.timeInMillis)
            }

        fun setBirthdate(calendar: Calendar) {
            val date = Date()
            date.time = calendar.timeInMillis

            // Formats with Locale.ENGLISH into dd-MM-yyyy, the pattern the getters parse.
            val formatter = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
            val birthdate = formatter.format(date)

            // Compares with the stored string, or with 01-01-1980 when none is stored, so setting
            // 1 January 1980 on an empty profile writes nothing.
            if (VelratoAppBase.prefs.getStringOrDefault("profile.birthdate", DEFAULT_BIRTHDATE) != birthdate) {
                VelratoAppBase.prefs.putString("profile.birthdate", birthdate)
                updateLastModified()
            }
        }

        /**
         * Any failure, whether an unparsable string or an exception from yearsSince, is logged
         * with the input and returns -1.
         */
        fun getAgeFromBirthdate(birthDate: String): Int {
            return try {
                // Parse the birthdate
                val birthDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                val birthDateObject = birthDateFormat.parse(birthDate)
                birthDateObject!!.yearsSince()
            } catch (exception: Exception) {
                // Handle the exception and return a default value
                val fbException = Exception("Incorrect birthDate : $birthDate")
                Logger.logException(fbException)
                -1
            }
        }

        fun getAge(): Int {
            // Uses the user's own birthdate even in a coach build.
            return getAgeFromBirthdate(VelratoAppBase.prefs.getStringOrDefault("profile.birthdate", DEFAULT_BIRTHDATE))
        }

        /**
         * Calculates the default max heart rate based on the user's age
         * using the Tanaka formula.
         */
        fun getDefaultMaxHeartRate(userDetails: UserDetails): Int {
            // The birthdate comes from the selected client in a coach build and from the profile
            // otherwise, with 01-01-1980 when none is stored.
            val age = getAgeFromBirthdate(
                when {
                    userDetails.hasCoachingFeatures -> VelratoAppBase.prefs.getStringOrDefault(
                        "selected_coach_client.birthday",
                        DEFAULT_BIRTHDATE
                    )
                    else -> VelratoAppBase.prefs.getStringOrDefault("profile.birthdate", DEFAULT_BIRTHDATE)
                }
            )
            // 208 minus 0.7 per year of age, rounded: age 30 gives 208 − 21 = 187.
            return (MAX_HEART_RATE_TANAKA_BASELINE - MAX_HEART_RATE_TANAKA_LOSS * age).roundToInt()
        }

        fun getGender(): Gender {
            // A missing gender reads as "m".
            val genderString = VelratoAppBase.prefs.getStringOrDefault("profile.gender", "m")
            return Gender.fromInitial(genderString)!!
        }

        fun setGender(gender: Gender) {
            // Compares with getGender, so storing male when nothing is stored writes nothing.
            if (getGender() != gender) {
                VelratoAppBase.prefs.putString("profile.gender", gender.initial)
                updateLastModified()
            }
        }

        /**
         * Membership depends only on whether the key is present, whatever its value.
         */
        fun hasPrimaryClub() = VelratoAppBase.prefs.preferences.contains("profile.primary_club")

        fun isCoachClub(): Boolean {
            val currentClubId = getClubId()
            // The coach clubs string is parsed into ids and searched for the primary club id.
            return getCoachClubs().contains(currentClubId)
        }

        fun hasCoachClubs(): Boolean {
            // Only checks that the stored string is non-empty; the ids are not parsed.
            return !TextUtils.isEmpty(VelratoAppBase.prefs.getStringOrDefault("profile.coach_clubs", ""))
        }

        fun getCoachClubs(): ArrayList<Long> =
            VelratoAppBase.prefs.getStringOrDefault("profile.coach_clubs", "").parseLongList()

        /**
         * Every setter calls this after a change, stamping the current wall-clock time.
         */
        fun updateLastModified() {
            VelratoAppBase.prefs.putLong(
                System.currentTimeMillis(),
                "profile.lastmodified"
            )
        }

        // ---------------------------------------------
        // Use these methods to get stored measurements:
        // ---------------------------------------------
        /**
         * Method to retrieve user weight in the user's previously selected unit (kg or lbs)
         */
        val weight: Weight
            get() = Weight(VelratoAppBase.prefs.preferences.getFloat("profile.weight", DEFAULT_WEIGHT), weightUnit)

        /**
         * Writes the value and then the unit, so a weight given in lbs also switches the user's
         * preferred weight unit. setWeightUnit stamps the time itself when the unit changes.
         */
        fun setWeight(weight: Weight) {
            if (UserDetails.weight != weight) {
                VelratoAppBase.prefs.putFloat(weight.value, "profile.weight")
                setWeightUnit(weight.unit)
                updateLastModified()
            }
        }

        /**
         * Method to retrieve user weight forced to be in kg.
         */
        val weightInKg: Weight
            get() {
                val weight = UserDetails.weight
                // A weight already in kg is returned as it is; one in lbs is converted and wrapped
                // as a UserWeight with the user's id.
                return if (weight.unit == WeightUnit.LBS) {
                    UserWeight(getUserId().toLong(), WeightConverter.lbsToKg(weight.value), WeightUnit.KG)
                } else {
                    weight
                }
            }

        val isMetric: Boolean
            get() = VelratoAppBase.prefs.isLengthMetric

        val distanceUnit: DistanceUnit
            get() {
                // Follows the length setting: metric means km, otherwise miles.
                return if (isMetric) {
                    DistanceUnit.KM
                } else {
                    DistanceUnit.MILES
                }
            }

        fun setDistanceUnit(distanceUnit: DistanceUnit) {
            if (UserDetails.distanceUnit == distanceUnit) {
                return
            }

            val isMetric = distanceUnit === DistanceUnit.KM
            // The height is read before the metric flag changes, so getLengthCm or getLengthInches
            // still sees the stored value in its old unit and converts it. Swapping these steps
            // would store the value unconverted.
            val height = if (isMetric) getLengthCm() else getLengthInches()

            // Stored as a float, but already rounded to whole units by the conversion.
            VelratoAppBase.prefs.putFloat(height.toFloat(), "profile.length")
            // This edit stamps the time, and updateLastModified stamps it again.
            VelratoAppBase.prefs.preferences.edit().putBoolean("profile.length_uses_metric", isMetric)
                .putLong("profile.lastmodified", System.currentTimeMillis())
                .apply()
            updateLastModified()
        }

        val weightUnit: WeightUnit
            get() = if (VelratoAppBase.prefs.isWeightMetric) WeightUnit.KG else WeightUnit.LBS

        fun setWeightUnit(weightUnit: WeightUnit) {
            if (UserDetails.weightUnit != weightUnit) {
                // KG counts as metric; any other unit clears the flag.
                val isMetric = weightUnit == WeightUnit.KG
                VelratoAppBase.prefs.preferences.edit().putBoolean("profile.weight_uses_metric", isMetric)
                    .putLong("profile.lastmodified", System.currentTimeMillis())
                    .apply()
                updateLastModified()
            }
        }

        val height: Height
            get() {
                // A missing length reads as NaN, which toInt turns into 0; the unit follows the
                // length setting.
                val heightValue = VelratoAppBase.prefs.preferences.getFloat("profile.length", Float.NaN).toInt()
                return Height(heightValue, if (isMetric) HeightUnit.CM else HeightUnit.INCH)
            }

        // Stores the height locally and flags it to be pushed to the server.
        fun setHeight(height: Height) {
            if (UserDetails.height != height) {
                VelratoAppBase.prefs.putFloat(height.value.toFloat(), "profile.length")
                // The stored unit flag follows the new height's unit, with CM meaning metric.
                VelratoAppBase.prefs.preferences.edit().putBoolean("profile.length_uses_metric", height.unit == HeightUnit.CM)
                    .putLong("profile.lastmodified", System.currentTimeMillis())
                    .apply()

                updateLastModified()

                // Make sure it gets pushed to the server.
                VelratoAppBase.prefs.putBoolean("profile.need_to_push_height", true)
            }
        }

        fun getLengthCm(): Int {
            // Defaults to 180 when nothing is stored. The value is truncated to a whole number
            // before any inch-to-cm conversion, so 70.6 in becomes 70 in first.
            var length = VelratoAppBase.prefs.preferences.getFloat("profile.length", DEFAULT_LENGTH).toInt()
            if (!isMetric) {
                length = (length * LengthConverter.CM_PER_INCH).roundToInt()
            }
            return length
        }

        fun getLengthInches(): Int {
            val length = VelratoAppBase.prefs.preferences.getFloat("profile.length", Float.NaN).toInt()
            // A metric value is converted: 180 cm × 0.39370078 = 70.87, which rounds to 71 inches.
            return if (isMetric) (length * 0.39370078f).roundToInt() else length
        }

        // --------------------------------------------
        // Methods related to the Coach Client feature:
        // --------------------------------------------
        val selectedCoachClientLength: Int
            get() {
                // A missing client length gives 0, which stays 0 after conversion.
                val heightInchOrCm = VelratoAppBase.prefs.preferences.getFloat("selected_coach_client.length", Float.NaN)
                    .let { if (it.isNaN()) 0 else it.roundToInt() }

                // The stored length is in inches when the metric system is not used; always return centimeters.
                return if (isMetric) heightInchOrCm else (heightInchOrCm * LengthConverter.CM_PER_INCH).roundToInt()
            }

        fun getSelectedCoachClientMemberId(): Long {
            // 0 when no client is selected.
            return VelratoAppBase.prefs.getOrPutInt("selected_coach_client.member_id", 0).toLong()
        }

        fun getIntakeDifficulty(): Difficulty? {
            // -1 marks that no level was chosen; an id that matches no Difficulty also gives null.
            val difficultyId = VelratoAppBase.prefs.getOrPutInt("intake_selected_level", -1)
            if (difficultyId == -1) {
                return null
            }

            for (difficulty in Difficulty.values()) {
                if (difficulty.id == difficultyId) {
                    return difficulty
                }
            }
            return null
        }

        fun toPreferredUnit(weight: Weight): Weight {
            // Converts only when the weight's unit differs from the user's; a unit other than kg
            // or lbs is returned unchanged.
            return if (weight.unit != weightUnit) {
                if (weight.unit == WeightUnit.KG) {
                    WeightConverter.toLbs(weight)
                } else if (weight.unit == WeightUnit.LBS) {
                    WeightConverter.toKg(weight)
                } else {
                    weight
                }
            } else {
                weight
            }
        }

        /**
         * A client counts as selected when its stored user id is non-zero.
         */
        fun hasSelectedCoachClient() = VelratoAppBase.prefs.getOrPutInt("selected_coach_client.user_id", 0) != 0


        private const val MAX_HEART_RATE_TANAKA_BASELINE = 208f
        private const val MAX_HEART_RATE_TANAKA_LOSS = 0.7f
    }

}

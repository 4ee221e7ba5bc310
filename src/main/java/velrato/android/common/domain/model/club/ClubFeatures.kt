package velrato.android.common.domain.model.club

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

class ClubFeatures @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    companion object {
        fun isVideoWorkoutsEnabled(): Boolean {
            return VelratoAppBase.prefs.getOrPutBoolean("feature.enable_video_workouts", false)
        }

        fun isFitzoneEnabled(): Boolean {
            return VelratoAppBase.prefs.getOrPutBoolean("feature.enable_fitzone", false)
        }

        fun isGenderOptionsHidden(): Boolean {
            return VelratoAppBase.prefs.getOrPutBoolean("feature.hide_all_gender_options", false)
        }

        fun isNonFitness(): Boolean {
            return  VelratoAppBase.prefs.getOrPutBoolean("primary_club.is_nonfitness", false)
        }

        fun isFreemiumCoaching(): Boolean {
            return  VelratoAppBase.prefs.getOrPutBoolean("primary_club.is_freemium_coaching", false)
        }

        fun isNeoHealthBuyEnabled(): Boolean {
            return VelratoAppBase.prefs.getOrPutBoolean("feature.enable_neo_health_buy", true)
        }

        fun isScheduleDayViewEnabled(): Boolean {
            return VelratoAppBase.prefs.getOrPutBoolean("feature.enable_schedule_day_view", false)
        }

        /**
         * Because && binds tighter than ||, this is FIXED or (FLEXIBLE and FLEXIBLE_FITNESS_APP).
         */
        fun hasAnySchedule(): Boolean {
            return isFeatureEnabledByAnyClub(ClubFeatureOption.FIXED_SCHEDULE) ||
                    isFeatureEnabledByAnyClub(ClubFeatureOption.FLEXIBLE_SCHEDULE)
                    && isFeatureEnabledByAnyClub(ClubFeatureOption.FLEXIBLE_SCHEDULE_FITNESS_APP)
        }

        // <editor-fold defaultstate="collapsed" desc="Systematic feature enabling/disabling">
        /**
         * Checks if a feature is enabled by any club.
         */
        fun isFeatureEnabledByAnyClub(featureOption: ClubFeatureOption): Boolean {
            // Reads the stored set of ClubFeatureOption names. A missing set means no feature is
            // enabled by any club.
            return VelratoAppBase.prefs.getStringSet(
                "club_features_enabled_by_any_club",
                emptySet()
            ).contains(featureOption.name)
        }

        /**
         * getOrPutBoolean stores the default when the key is absent, so the first call fixes the
         * value for later reads.
         */
        fun isFeatureEnabled(feature: ClubFeatureOption, defaultValue: Boolean): Boolean {
            return VelratoAppBase.prefs.getOrPutBoolean(
                "feature.${feature.key}",
                defaultValue
            )
        }

        /** The user profile is part of the community: without it, no profile opens. */
        @JvmStatic
        fun isUserProfileDisabled(): Boolean = !isFeatureEnabled(ClubFeatureOption.COMMUNITY, true)

        fun isFitPointsEnabled(): Boolean {
            return isFeatureEnabled(ClubFeatureOption.FITPOINTS_FRONTEND, true)
        }
    }

    /**
     * In the coach app, flexible scheduling takes precedence only when it is also enabled for the
     * coach app. Otherwise fixed scheduling wins, and plain flexible is the fallback. The fitness
     * app has no such fallback, so flexible requires the fitness-app flag.
     */
    fun getScheduleType(): ClubScheduleType? {
        if (userDetails.isCoachApp) {
            return if (VelratoAppBase.prefs.getOrPutBoolean(
                    "feature.enable_flexible_schedule",
                    false
                ) && VelratoAppBase.prefs.getOrPutBoolean("feature.enable_flexible_schedule_on_coach_app", false)
            ) {
                ClubScheduleType.FLEXIBLE
            } else if (VelratoAppBase.prefs.getOrPutBoolean(
                    "feature.enable_schedule",
                    getBooleanResource(R.bool.feature_enable_schedule_default)
                )
            ) {
                ClubScheduleType.FIXED
            } else if (VelratoAppBase.prefs.getOrPutBoolean("feature.enable_flexible_schedule", false)) {
                ClubScheduleType.FLEXIBLE
            } else {
                null
            }
        }

        // Non-coach path. Flexible requires both flags. Otherwise fixed is used if enabled, and
        // null means no schedule at all.
        return if (VelratoAppBase.prefs.getOrPutBoolean(
                "feature.enable_flexible_schedule",
                false
            ) && VelratoAppBase.prefs.getOrPutBoolean("feature.enable_flexible_schedule_on_fitness_app", false)
        ) {
            ClubScheduleType.FLEXIBLE
        } else if (VelratoAppBase.prefs.getOrPutBoolean(
                "feature.enable_schedule",
                getBooleanResource(R.bool.feature_enable_schedule_default)
            )
        ) {
            ClubScheduleType.FIXED
        } else {
            null
        }
    }

    /**
     * Each call re-reads preferences, so results follow the latest stored flags.
     */
    fun hasScheduleType(): Boolean {
        return getScheduleType() != null
    }

    fun isFlexibleSchedule(): Boolean {
        return getScheduleType() == ClubScheduleType.FLEXIBLE
    }

    fun isCommunityEnabled(): Boolean {
        // The coach app always has this feature, regardless of stored flags.
        return if (userDetails.isCoachApp) {
            true
        } else {
            VelratoAppBase.prefs.getOrPutBoolean(
                "feature.enable_community",
                getBooleanResource(R.bool.feature_enable_community_default)
            )
        }
    }

    fun isNutritionEnabled(): Boolean {
        return if (userDetails.isCoachApp) {
            true
        } else {
            VelratoAppBase.prefs.getOrPutBoolean(
                "feature.enable_nutrition",
                getBooleanResource(R.bool.feature_enable_nutrition_default)
            )
        }
    }

    fun isActivityCalendarEnabled(): Boolean {
        // The Apple test account is also forced on, so features depending on the calendar stay
        // reachable.
        return if (userDetails.isCoachApp || UserDetails.isAppleTestAccount) {
            true
        } else {
            VelratoAppBase.prefs.getOrPutBoolean(
                "feature.enable_activity_calendar",
                getBooleanResource(R.bool.feature_enable_activity_calendar_default)
            )
        }
    }

    fun isPlanCreationEnabled(): Boolean {
        // Plans require the activity calendar. When it is off, this returns false even in the
        // coach app.
        if (!isActivityCalendarEnabled()) return false

        return if (userDetails.isCoachApp) {
            true
        } else {
            VelratoAppBase.prefs.getOrPutBoolean(
                "feature.enable_plan_creation",
                getBooleanResource(R.bool.feature_enable_plan_creation_default)
            )
        }
    }

    fun isClubPlansEnabled(): Boolean {
        if (!isActivityCalendarEnabled()) return false

        if (userDetails.isCoachApp) {
            return true
        }

        val defaultValue = getBooleanResource(R.bool.feature_enable_club_plans_default)
        return VelratoAppBase.prefs.getOrPutBoolean("feature.enable_club_plans", defaultValue)
    }

    fun isPlatformPlansEnabled(): Boolean {
        if (!isActivityCalendarEnabled()) return false

        if (userDetails.isCoachApp) {
            return true
        }

        val defaultValue = getBooleanResource(R.bool.feature_enable_platform_plans_default)
        return VelratoAppBase.prefs.getOrPutBoolean("feature.enable_platform_plans", defaultValue)
    }

    fun hasAnyPlanFeature(): Boolean {
        return isClubPlansEnabled()
                || isPlatformPlansEnabled()
                || isPlanCreationEnabled()
    }

    fun isFitnessOnDemandEnabled(): Boolean {
        // Defaults to on only for users without a primary club. Once stored, the default no longer
        // applies.
        val defaultValue = !UserDetails.hasPrimaryClub()
        return VelratoAppBase.prefs.getOrPutBoolean("feature.enable_fitness_on_demand", defaultValue)
    }

    fun isChallengesEnabled(): Boolean {
        return if (userDetails.isCoachApp) {
            true
        } else {
            VelratoAppBase.prefs.getOrPutBoolean(
                "feature.enable_challenges",
                getBooleanResource(R.bool.feature_enable_challenges_default)
            )
        }
    }

    fun isProgressTrackerEnabled(): Boolean {
        return if (userDetails.isCoachApp) {
            true
        } else {
            VelratoAppBase.prefs.getOrPutBoolean(
                "feature.enable_progress_tracker",
                getBooleanResource(R.bool.feature_enable_progress_tracker_default)
            )
        }
    }

    fun isHabitsEnabled(): Boolean {
        // Being a club member removes the resource default, but a stored true still enables
        // habits.
        val isDisabledForClubMembers = UserDetails.hasPrimaryClub()

        // Disable habits for club members by default
        val defaultValue = !isDisabledForClubMembers && getBooleanResource(R.bool.feature_enable_habits_default)

        // The Apple test account always sees habits.
        return VelratoAppBase.prefs.getOrPutBoolean("feature.enable_habits", defaultValue) || UserDetails.isAppleTestAccount
    }

    fun isRpeEnabled(): Boolean {
        // Enabled when any club turns it on, or for users without a primary club.
        return isFeatureEnabledByAnyClub(ClubFeatureOption.ACTIVITY_RPE) || !UserDetails.hasPrimaryClub()
    }

    // </editor-fold>

    /** Clubs may leave the club information out of the app. */
    fun isClubInfoHidden(): Boolean = VelratoAppBase.prefs.getBoolean("feature.hide_club_info", false)

    /** The app build's choice of large tiles (two in a row) on the default home screen. */
    fun useLargeHomeScreenTiles(): Boolean = getBooleanResource(R.bool.use_large_home_screen_tiles)

    fun getBooleanResource(resource: Int): Boolean {
        // Resource defaults let each app build choose its own initial feature state.
        return context.resources.getBoolean(resource)
    }
}

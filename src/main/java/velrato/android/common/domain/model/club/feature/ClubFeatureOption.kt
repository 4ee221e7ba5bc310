/*
 * Lists the club feature flags, each paired with the string key it is identified by. The key is
 * separate from the constant name: toString returns the name, and the key field holds the string.
 * The empty companion object and the nested exception class add no behaviour in this file.
 */
package velrato.android.common.domain.model.club.feature

/**
 * Constant names do not always match their keys. For example, CLUB_FINDER is "enable_club_picker",
 * FIXED_SCHEDULE is "enable_schedule", and VIEW_CREDITS is "clients_can_view_credits". Look
 * options up by key, never by a name derived from the key. Not every key starts with "enable_"
 * either: HIDE_GENDER is "hide_all_gender_options".
 */
enum class ClubFeatureOption constructor(val key: String) {
    QR_CODES("enable_qrcodes"),
    COMMUNITY("enable_community"),
    CHALLENGES("enable_challenges"),
    PROGRESS_TRACKER("enable_progress_tracker"),
    ACTIVITY_CALENDAR("enable_activity_calendar"),
    TRAINING("enable_training"),
    CLUB_PLANS("enable_club_plans"),
    PLATFORM_PLANS("enable_platform_plans"),
    PLAN_CREATION("enable_plan_creation"),
    CLUB_PLAN_CREATION("enable_club_plan_creation"),
    CUSTOM_HOME_SCREEN("enable_custom_homescreen"),
    COACHES_COACH_ALL("enable_coaches_coach_all_clients"),
    TOUCH_APP("enable_touch_app"),
    NUTRITION("enable_nutrition"),
    NEO_HEALTH_ONYX("enable_neo_health_onyx"),
    NEO_HEALTH_ONYX_SE("enable_neo_health_onyx_se"),
    NEO_HEALTH_GO("enable_neo_health_go"),
    NEO_HEALTH_PULSE("enable_neo_health_pulse"),
    NEO_HEALTH_BEAT("enable_neo_health_beat"),
    MYZONE_HEARTRATE_TRACKERS("enable_myzone_heartrate_trackers"),
    GARMIN_HEARTRATE_TRACKERS("enable_garmin_heartrate_trackers"),
    POLAR_HEARTRATE_TRACKERS("enable_polar_heartrate_trackers"),
    OTHER_HEARTRATE_TRACKERS("enable_other_heartrate_trackers"),
    CLUB_FINDER("enable_club_picker"),
    COACH_FINDER("enable_coach_finder"),
    QUESTIONNAIRES("enable_questionnaires"),
    VIEW_CREDITS("clients_can_view_credits"),
    ADMINISTRATION_MODULE("enable_administration_module"),
    FIXED_SCHEDULE("enable_schedule"),
    CUSTOM_GOALS("enable_custom_goals"),
    ACCOUNT_INFO("enable_club_account_info"),
    HABITS("enable_habits"),
    ADDITIONAL_PRO_HABITS("enable_additional_pro_habits"),
    APP_INTAKE_PERSONAL_INFO("enable_app_intake_personal_info"),
    HIDE_GENDER("hide_all_gender_options"),
    FITNESS_ON_DEMAND("enable_fitness_on_demand"),
    FITNESS_ON_DEMAND_FOR_NON_PRO_USERS("enable_fitness_on_demand_for_non_pro_users"),
    VIDEO_WORKOUTS("enable_video_workouts"),
    MINDVIBE("enable_mindvibe"),
    CLASS_SCHEDULE_DAY_VIEW("enable_schedule_day_view"),
    FITZONE("enable_fitzone"),
    FITZONE_ANT("enable_fitzone_ant"),
    ADDITIONAL_GENDER_OPTIONS("enable_additional_gender_options"),
    FLEXIBLE_SCHEDULE("enable_flexible_schedule"),
    FLEXIBLE_SCHEDULE_COACH_APP("enable_flexible_schedule_on_coach_app"),
    FLEXIBLE_SCHEDULE_FITNESS_APP("enable_flexible_schedule_on_fitness_app"),
    ACTIVITY_RPE("enable_activity_rpe"),
    CHECKIN("enable_checkin"),
    NEO_HEALTH_BUY("enable_neo_health_buy"),
    FITPOINTS_FRONTEND("enable_fitpoints_frontend"),
    LIMITED_DEVICES_LOGIN("enable_limited_device_login"),
    HIDE_ADD_MEMBER_OPTIONS("hide_add_member_options"),
    /**
     * The semicolon ends the entry list, which Kotlin requires before the enum's members.
     */
    AI_COACH_ON_COACH_APP("enable_ai_coach_on_coach_app");

    /**
     * Returns the constant name, never the key. QR_CODES prints as "QR_CODES", not
     * "enable_qrcodes", so code that needs the key must read key.
     */
    override fun toString(): String {
        return name // aka super.toString()
    }

    /**
     * The empty companion exists so that extension functions can be declared on
     * ClubFeatureOption.Companion and called as ClubFeatureOption.someFunction(). No such function
     * is defined here.
     */
    companion object

    /**
     * Has no message and no fields. Because it is nested, callers name it
     * ClubFeatureOption.UnknownClubFeatureOption.
     */
    class UnknownClubFeatureOption : Exception()

}

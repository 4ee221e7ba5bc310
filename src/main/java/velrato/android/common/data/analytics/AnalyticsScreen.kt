package velrato.android.common.data.analytics

/**
 * The screens the app reports as viewed, each under its name in lower case.
 */
enum class AnalyticsScreen {
    AI_WORKOUT_GENERATOR,
    CLIENT_CREDIT_DETAIL,
    CLIENT_INTAKE,
    CLIENT_MEDICAL_INFO,
    COACH_CLIENT_DETAIL_ACCOUNT,
    COACH_CLIENT_DETAIL_COACHING,
    COACH_CLIENT_DETAIL_NOTES,
    COACH_CLIENT_DETAIL_PERFORMANCE,
    COACH_CLIENT_DETAIL_PLAN,
    DEVICE_SETTINGS,
    HOME_CHS,
    QR_GENERATOR,
    SCHEDULE_EVENT_DETAIL,
    TRAINING_DETAILS,
    WORKOUT_DETAIL,
    WORKOUT_DETAIL_AI_RESULT;

    /**
     * HOME_CHS is reported as "home_chs". Renaming an entry changes the name its screen views
     * arrive under.
     */
    val screenName: String
        get() = name.lowercase()
}

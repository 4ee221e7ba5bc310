package velrato.android.common.data.analytics

/**
 * The names of the values an event or screen view carries, each sent in lower case.
 */
enum class AnalyticsParameterEvent {
    CONTENT_ID,
    CONTENT_NAME,
    CONTENT_TYPE,
    INSTRUCTOR_ID,
    METHOD,
    TARGET_LINK,
    TARGET_SCREEN;

    /**
     * CONTENT_ID is sent as "content_id". Renaming an entry renames the reported parameter.
     */
    val parameterName: String
        get() = name.lowercase()
}

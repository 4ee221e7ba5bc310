package velrato.android.activity_core.domain.model.activitydefinition

/**
 * The group an exercise is listed under; id is the server's category value.
 */
enum class ActivityCategory(val id: String) {
    /**
     * ids must equal the server's strings. fromValue compares them case-sensitively.
     */
    STRENGTH("strength"),
    CARDIO("cardio"),
    FLEXIBILITY("flexibility"),
    MIND("mind");

    companion object {
        /** Null for no category or one the app doesn't know. */
        fun fromValue(value: String?): ActivityCategory? = entries.firstOrNull { it.id == value }
    }
}

package velrato.android.activity_core.domain.model.elralor

/**
 * Who may see a plan; technicalValue is the server's privacy_setting.
 */
enum class Privacy(val technicalValue: String) {
    MYSELF("myself"),
    FRIENDS("friends"),
    EVERYONE("everyone");

    companion object {
        /** The options a workout plan offers, in the order they are shown. */
        val WORKOUT = entries.toList()

        /** An unknown value gives MYSELF, the most private setting. */
        fun fromTechnicalValue(value: String?): Privacy = entries.firstOrNull { it.technicalValue == value } ?: MYSELF
    }
}

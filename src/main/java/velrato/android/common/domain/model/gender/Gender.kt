package velrato.android.common.domain.model.gender

/**
 * The user's gender: stored in the preferences by its initial, sent to the coach profile API by its
 * technical value.
 */
enum class Gender(val initial: String, val technicalValue: String) {
    MALE("m", "male"),
    FEMALE("f", "female"),
    OTHER("o", "other"),
    PREFER_NOT_TO_SAY("x", "prefer_not_to_say");

    companion object {
        /** Null for an initial no gender has. */
        fun fromInitial(initial: String): Gender? = entries.firstOrNull { it.initial == initial }

        fun fromTechnicalValue(technicalValue: String?): Gender? = entries.firstOrNull { it.technicalValue == technicalValue }
    }
}

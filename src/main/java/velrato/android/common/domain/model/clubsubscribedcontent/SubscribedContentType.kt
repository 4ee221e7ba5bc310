package velrato.android.common.domain.model.clubsubscribedcontent

/**
 * The kinds of content a club can subscribe to from another club, by the name the server uses.
 */
enum class SubscribedContentType(val technicalName: String) {
    WORKOUTS("workouts");

    companion object {
        /**
         * A null name, or one with no match, gives null. Matching is case-sensitive.
         */
        fun fromTechnicalName(name: String?): SubscribedContentType? = entries.firstOrNull { it.technicalName == name }
    }
}

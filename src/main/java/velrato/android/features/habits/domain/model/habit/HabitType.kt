package velrato.android.features.habits.domain.model.habit

/**
 * The kinds of habit the app keeps, by the value the server and the database write.
 */
enum class HabitType(val value: String) {
    /**
     * value must match the stored text exactly, case included, or fromValue gives null.
     */
    WORKOUT("workout"),
    ACTIVE_MINUTES("active_minutes"),
    STEPS("steps"),
    WEIGH_IN("weigh_in");

    companion object {
        /** The type written as [value]; null for a type this app doesn't know. */
        fun fromValue(value: String?): HabitType? = values().firstOrNull { it.value == value }
    }
}

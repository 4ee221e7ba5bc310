package velrato.android.activity_core.domain.db.habitstreakupdate

/**
 * The kind of data whose change touches a habit streak; technicalValue is the stored value.
 */
enum class HabitStreakDataEventType(val technicalValue: String) {
    /**
     * technicalValue is what is stored, so renaming a constant leaves stored data intact, while
     * changing a string leaves older rows unmatched.
     */
    ACTIVITY("activity"),
    BODY_METRIC("body_metric"),
    FOOD("food"),
    HABIT("habit")
}

package velrato.android.features.habits.domain.model.habitactivity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type

/**
 * A done or planned activity as the habits count it: the activity, its exercise's type and its
 * intensity (the exercise's MET value).
 */
data class HabitActivity(val workoutActivity: Activity, val type: Type, val intensity: Float) {

    /**
     * Tells a done activity from a planned one, as the wrapped activity records it.
     */
    val isDone: Boolean
        get() = workoutActivity.isDone
}

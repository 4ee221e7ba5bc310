package velrato.android.activity_core.data.workout

import velrato.android.common.domain.model.goal.Goal
import java.io.Serializable

/**
 * Which workouts a list shows: the user's own ([createdByMe]), those planned before
 * ([previouslyPlanned]), those for one of [goals] (any goal when empty), the newest first or in
 * their order.
 */
data class WorkoutFilter(
    val createdByMe: Boolean = false,
    val goals: List<Goal> = emptyList(),
    val previouslyPlanned: Boolean = false,
    val newestFirst: Boolean = false,
) : Serializable

package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem

/**
 * One collection of the workouts overview: its [title] and workouts ([items]), and the filter
 * that shows all of them: the user's own ([createdByMe]), those planned before
 * ([previouslyPlanned]) or those for [goals]. [index] numbers the goal collections from 1;
 * [hasWorkouts] tells whether it holds any workout (the create tile aside).
 */
data class WorkoutCollectionViewModel(
    val title: String,
    val items: MutableList<ListItem>,
    val createdByMe: Boolean,
    val goals: List<Goal>,
    val index: Int,
    val hasWorkouts: Boolean,
    val previouslyPlanned: Boolean,
)

package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import javax.inject.Inject

/**
 * The workouts of the overview's collections as previews, the newest first: stored, not deleted
 * and with at least one activity.
 */
class WorkoutPreviewRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    suspend fun getCreatedByMeWorkouts(): List<ListItem> = previews(WorkoutFilter(createdByMe = true, newestFirst = true), null)

    suspend fun getPreviouslyPlannedWorkouts(): List<ListItem> = previews(WorkoutFilter(previouslyPlanned = true, newestFirst = true), null)

    /**
     * The workouts for any of [goals]; at most [limit] of them when one is given.
     */
    suspend fun getWorkoutsByGoals(goals: List<Goal>, limit: Int?): List<ListItem> =
        previews(WorkoutFilter(goals = goals, newestFirst = true), limit)

    private suspend fun previews(filter: WorkoutFilter, limit: Int?): List<ListItem> =
        planDefinitionRepository.find(filter, 1, limit).map { WorkoutPreviewListItem(it) }
}

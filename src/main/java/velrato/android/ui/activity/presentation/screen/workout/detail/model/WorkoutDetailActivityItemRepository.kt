package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.Type
import javax.inject.Inject

/**
 * The rows of a workout's activities, by day and in their order, each with its exercise; an
 * activity whose exercise is not stored is left out.
 */
class WorkoutDetailActivityItemRepository @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    /**
     * Deleted activities are dropped before the exercises are looked up. The lookup runs once per
     * activity, and activities keep the repository's order. Cardio activities, or activities
     * without sets, show minutes instead, e.g. "30 min".
     */
    suspend fun retrieve(planDefinitionLocalId: Long): List<WorkoutDetailActivityItem> =
        activityRepository.getActivitiesAsync(planDefinitionLocalId).filter { !it.deleted }.mapNotNull { activity ->
            activityDefinitionRepository.findByRemoteId(activity.definitionRemoteId)?.let { definition ->
                WorkoutDetailActivityItem(activity, definition, detail(activity, definition.type))
            }
        }

    /** The sets, e.g. "3 × 10 / 10 / 8" (seconds with "s"), or a cardio activity's minutes. */
    private fun detail(activity: Activity, type: Type): String =
        if (type == Type.CARDIO || activity.sets.isEmpty()) {
            "${activity.duration.inMinutes()} min"
        } else {
            "${activity.sets.size} × " + activity.sets.joinToString(" / ") { if (it.setType == SetType.SECONDS) "${it.amount}s" else "${it.amount}" }
        }
}

package velrato.android.virtuagym.presentation.adapter.workoutcompact.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.presentation.adapter.ListItem

/**
 * A workout's tile in a row of compact workout previews, keyed by the workout's local [id].
 */
class WorkoutPreviewListItem(val planDefinition: PlanDefinition) : ListItem {

    /**
     * Throws for a workout without a localId, so only stored workouts can be shown.
     */
    val id: Long
        get() = planDefinition.localId!!

    override val uniqueId: Long
        get() = id

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        /**
         * Must differ from CompactWorkoutCreateItem.VIEW_TYPE, which is 0.
         */
        const val VIEW_TYPE = 1
    }
}

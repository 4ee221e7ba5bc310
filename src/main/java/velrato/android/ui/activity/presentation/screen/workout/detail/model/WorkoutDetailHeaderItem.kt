package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView

/**
 * The summary at the top of a workout's detail: the equipment it needs, the muscles it trains,
 * its duration and its points.
 */
class WorkoutDetailHeaderItem(
    val planDefinition: PlanDefinition,
    val equipment: String,
    val muscleGroupItems: List<MuscleGroupsView.MuscleGroupItem>,
    val duration: String,
    val pointsTotal: Int,
) : ListItem {

    /**
     * The smallest Long, below every day header's −day; one summary per list.
     */
    override val uniqueId: Long
        get() = Long.MIN_VALUE

    /**
     * Distinct from types 1, 2 and 4 on the same list.
     */
    override fun getViewType(): Int = 3
}

package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

/**
 * One activity of a workout on its detail screen: the exercise's name and thumbnail and the
 * activity's sets, on the plan's day [dayIndex]; [points] are its calories.
 */
class WorkoutDetailActivityItem(
    activity: Activity,
    val activityDefinition: ActivityDefinition,
    detail: String,
) : ActivityListItem(activity.localId ?: 0L, activityDefinition.name, null, null, detail, true, null, activity, false),
    LinkableActivityListItem {

    /**
     * An activity that is not stored yet (null local id) gets 0 as its row id.
     */
    init {
        thumbnailPath = activityDefinition.thumb
        isPro = activityDefinition.pro
    }

    /**
     * The !! cannot throw here, because the constructor always passes a non-null activity. A
     * missing day index counts as the first day.
     */
    val dayIndex: Int
        get() = activity!!.planDayIndex ?: 0

    val primaryMuscleGroups: String?
        get() = activityDefinition.primaryMuscleGroups

    val secondaryMuscleGroups: String?
        get() = activityDefinition.secondaryMuscleGroups

    val points: Int
        get() = activity!!.kcal

    override fun isLinkable(): Boolean = true

    /**
     * Reads and writes the activity's own flag in memory. Nothing is saved here.
     */
    override fun isFlagged(): Boolean = activity!!.linkedToNextInOrder

    override fun setFlagged(flagged: Boolean) {
        activity!!.linkedToNextInOrder = flagged
    }
}

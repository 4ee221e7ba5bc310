package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

/**
 * One activity of a training day: the exercise's name and thumbnail, its sets in [detail] and a
 * done mark; it can be selected, marked done or undone and linked to the next activity.
 */
class ActivityDiaryDayItem(
    activity: Activity,
    val activityDefinition: ActivityDefinition,
    detail: String,
) : ActivityListItem(activity.localId!!, activityDefinition.name, null, null, detail, true, null, activity, activity.isDone),
    LinkableActivityListItem {

    /** What a touch on the row does: open it, select it or drag it to another place. */
    enum class ActionMode { DEFAULT, SELECT, REORDER }

    var actionMode: ActionMode = ActionMode.DEFAULT

    init {
        thumbnailPath = activityDefinition.thumb
        isPro = activityDefinition.pro
    }

    /**
     * Read from the activity on each call, unlike the value handed to the superclass at
     * construction, so it follows later changes.
     */
    val isDone: Boolean
        get() = activity!!.isDone

    /** Activities that came from a device or another app keep the state they came with. */
    fun isMarkable(): Boolean = !activity!!.hasExternalOrigin

    override fun isLinkable(): Boolean = true

    /**
     * The flag is the activity's link to the next one; setting it changes the activity itself, not
     * a copy kept on the row.
     */
    override fun isFlagged(): Boolean = activity!!.linkedToNextInOrder

    override fun setFlagged(flagged: Boolean) {
        activity!!.linkedToNextInOrder = flagged
    }
}

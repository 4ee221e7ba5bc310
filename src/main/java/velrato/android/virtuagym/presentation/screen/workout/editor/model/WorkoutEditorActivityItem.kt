/*
 * Holds one workout-editor activity row as a list item. Its flagged state reads and writes the
 * wrapped Activity's linkedToNextInOrder. copyWithSelected rebuilds the item with the same fields,
 * an explicit selection state, the thumbnail and the pro flag.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

public class WorkoutEditorActivityItem(
    override val uniqueId: Long,
    public val linkedGroupId: Long,
    title: String?,
    subtitle: String?,
    description: String?,
    detail: String?,
    enabled: Boolean,
    order: Int,
    count: Int?,
    activity: Activity?,
) : ActivityListItem(uniqueId, title, subtitle, description, detail, enabled, count, activity, false),
    WorkoutEditorActivityListItem,
    LinkableActivityListItem {
    /**
     * Kept here from the plain constructor parameter so it can implement the interface's order.
     */
    override val order: Int = order
    override fun isLinkable(): Boolean {
        return true
    }

    /**
     * Requires a non-null activity, otherwise !! throws.
     */
    override fun isFlagged(): Boolean {
        return activity!!.linkedToNextInOrder
    }

    override fun setFlagged(flagged: Boolean) {
        // Changes the Activity object itself, not only this row.
        activity!!.linkedToNextInOrder = flagged
    }

    override fun getViewType(): Int {
        return 1
    }

    /**
     * The id comes from uniqueId, so a copy keeps the same item id.
     */
    override fun getItemId(): Long {
        return uniqueId
    }

    public fun copyWithSelected(isSelected: Boolean): WorkoutEditorActivityItem {
        val copy = WorkoutEditorActivityItem(
            uniqueId = uniqueId,
            linkedGroupId = linkedGroupId,
            title = title,
            subtitle = subtitle,
            description = description,
            detail = detail,
            enabled = enabled,
            order = order,
            count = count,
            activity = activity,
        )
        // Both branches run so the copy never depends on a default selection state.
        if (isSelected) {
            copy.select()
        } else {
            copy.deselect()
        }
        // thumbnailPath and isPro are not constructor parameters, so they are carried over after
        // construction.
        copy.thumbnailPath = thumbnailPath
        copy.isPro = isPro
        return copy
    }
}

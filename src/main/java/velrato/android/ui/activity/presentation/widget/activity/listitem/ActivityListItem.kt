package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.selection.Selectable

/**
 * A row showing one activity: its exercise's [title] and thumbnail, the [subtitle] and [detail]
 * lines (the sets, for instance) and a [description] caption; checking the row selects it.
 */
open class ActivityListItem(
    override val uniqueId: Long,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val detail: String?,
    val enabled: Boolean,
    val count: Int?,
    val activity: Activity?,
    val showStatusIcon: Boolean,
) : ListItem, Selectable {

    /** The path of the exercise's thumbnail on the image host. */
    var thumbnailPath: String? = null

    /** Whether the exercise is only for pro members. */
    var isPro: Boolean = false

    /**
     * The selection state behind select, isSelected and deselect.
     */
    var checked: Boolean = false

    /**
     * Throws when the row has no activity or the activity has no local id yet.
     */
    val activityLocalId: Long
        get() = activity!!.localId!!

    val activityDefinitionRemoteId: Long
        get() = activity!!.definitionRemoteId

    /**
     * Subclasses share this type unless they override it.
     */
    override fun getViewType(): Int = 1

    /**
     * Fills LinkableActivityListItem.getActivityId for subclasses that implement it.
     */
    fun getActivityId(): Long = activityLocalId

    open fun getItemId(): Long = uniqueId

    override fun select() {
        checked = true
    }

    override fun isSelected(): Boolean = checked

    override fun deselect() {
        checked = false
    }
}

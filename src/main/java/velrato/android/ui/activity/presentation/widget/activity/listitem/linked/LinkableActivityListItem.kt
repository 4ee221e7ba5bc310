package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.common.presentation.adapter.ListItem

/**
 * A row of an activity that can be linked into a superset with the next one. It is flagged while
 * its activity is linked to the next in order.
 */
interface LinkableActivityListItem : ListItem {

    /** The local id of the row's activity. */
    fun getActivityId(): Long

    /**
     * The same as getActivityId, so it throws where that throws.
     */
    val localId: Long
        get() = getActivityId()

    fun isLinkable(): Boolean

    fun isFlagged(): Boolean

    fun setFlagged(flagged: Boolean)

    /**
     * isLinked, isFlagged and isAlreadyLinked all read one flag. Setting isLinked goes through
     * setFlagged.
     */
    var isLinked: Boolean
        get() = isFlagged()
        set(value) = setFlagged(value)

    /** Whether the activity is linked to the next one already, so linking needs no save. */
    val isAlreadyLinked: Boolean
        get() = isFlagged()
}

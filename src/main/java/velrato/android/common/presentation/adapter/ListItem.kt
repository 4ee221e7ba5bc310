package velrato.android.common.presentation.adapter

/**
 * A row of a list; [getViewType] picks the delegate that shows it and [uniqueId] keys it.
 */
interface ListItem {

    val uniqueId: Long

    fun getViewType(): Int
}

package velrato.android.common.presentation.widget.recyclerview.selectable

/**
 * A list row that shows whether its item is selected; it shows it again on [refreshSelectionMode].
 */
interface SelectableViewHolder {

    /**
     * Takes no state; each implementation reads the current selection itself.
     */
    fun refreshSelectionMode()
}

package velrato.android.common.presentation.selection

/**
 * Selects among [items]; the selection is held by the items that are [Selectable].
 */
class Selector<T> {

    var items: MutableList<T> = mutableListOf()

    /**
     * Items that are not Selectable are ignored here and never count as selected.
     */
    fun select(item: T) {
        (item as? Selectable)?.select()
    }

    fun deselect(item: T) {
        (item as? Selectable)?.deselect()
    }

    fun getSelectedItems(): List<T> = items.filter { it is Selectable && it.isSelected() }

    fun clearSelection() {
        items.forEach { (it as? Selectable)?.deselect() }
    }
}

package velrato.android.common.presentation.selection

/**
 * A list item that can be selected.
 */
interface Selectable {

    /**
     * The item keeps its own selected state; Selector only calls these.
     */
    fun select()

    fun isSelected(): Boolean

    fun deselect()
}

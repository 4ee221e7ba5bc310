package velrato.android.virtuagym.presentation.screen.workout.editor.view

import app.ui.handlers.CompositeFunction

class IndexedItemInvoker(
    private val function: CompositeFunction,
    private val items: List<*>
) : (Int) -> Any {
    /**
     * The index must be within the list bounds, otherwise indexing throws.
     */
    override fun invoke(index: Int): Any = items[index].let { item ->
        function(index, item)
    }
}

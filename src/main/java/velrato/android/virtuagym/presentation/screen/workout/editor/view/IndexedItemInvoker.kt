package velrato.android.virtuagym.presentation.screen.workout.editor.view

class IndexedItemInvoker(
    // A CompositeFunction (whose cases give non-null values), called through the function type
    // it implements, so that the dispatcher itself need not be in the build.
    private val function: (Any?, Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any {
    /**
     * The index must be within the list bounds, otherwise indexing throws.
     */
    override fun invoke(index: Int): Any = items[index].let { item ->
        function(index, item)!!
    }
}

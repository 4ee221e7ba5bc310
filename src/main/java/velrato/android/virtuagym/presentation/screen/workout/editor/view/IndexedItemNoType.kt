/*
 * Maps any valid index to null and throws for an out-of-range index.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

class IndexedItemNoType(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let {
        null
    }
}

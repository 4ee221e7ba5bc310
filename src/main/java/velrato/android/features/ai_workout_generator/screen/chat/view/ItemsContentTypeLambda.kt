/*
 * Content-type function for lazy list items that gives null for every valid index.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

class ItemsContentTypeLambda(
    val emptyKey: ItemsDefaultKeyNullLambda,
    val list: List<Any?>
) : Function1<Int, Nothing?> {
    override fun invoke(index: Int): Nothing? {
        // The read throws IndexOutOfBoundsException for an invalid index; its value is discarded.
        list[index]
        return null
    }
}

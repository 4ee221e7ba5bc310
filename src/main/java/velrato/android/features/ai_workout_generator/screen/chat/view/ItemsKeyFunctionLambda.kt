/*
 * Turns an item key function into an index-based one by reading list[index] and passing it to
 * keyFunction.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view


class ItemsKeyFunctionLambda(
    val keyFunction: (Any?) -> Any?,
    val list: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = list[index]
        return keyFunction.invoke(item)
    }
}

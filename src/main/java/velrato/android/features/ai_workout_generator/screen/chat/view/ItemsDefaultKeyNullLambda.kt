/*
 * Key function that maps every item, including null, to null.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

object ItemsDefaultKeyNullLambda : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}

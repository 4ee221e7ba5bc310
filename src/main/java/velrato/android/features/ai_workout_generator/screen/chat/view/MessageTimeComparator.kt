/*
 * Orders chat messages by their time in milliseconds, ascending; any element that is not an
 * AiChatMessage throws ClassCastException.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatMessage

class MessageTimeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as AiChatMessage).time.getMillis(),
        (b as AiChatMessage).time.getMillis()
    )
}

/*
 * Starts or pauses the view model's suggestion countdown, but only while no suggestion message has
 * been shown yet.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope

class AiWorkoutChatSuggestionEffect(
    private val state: AiWorkoutChatState,
    private val text: String,
    private val model: AiWorkoutChatViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (!state.hasShownSuggestionMessage) {
            // The countdown runs only for blank input while the coach is not loading; a single
            // non-space character or a loading coach pauses it.
            if (text.isBlank() && !state.isCoachLoading) {
                model.startSuggestionCountdown()
            } else {
                model.pauseSuggestionCountdown()
            }
        }
    }
}

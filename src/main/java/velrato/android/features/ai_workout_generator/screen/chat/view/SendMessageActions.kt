package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.ui.text.input.TextFieldValue
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel

/** The empty input the field is reset to once a message is sent. */
fun emptyInput() = TextFieldValue("")

fun onResetConversation(viewModel: AiWorkoutChatViewModel) {
    viewModel.resetConversation()
}

/**
 * Suspends until the view model has handled the request for this message.
 */
suspend fun sendMessage(viewModel: AiWorkoutChatViewModel, message: String) {
    viewModel.sendAiWorkoutRequest(message)
}

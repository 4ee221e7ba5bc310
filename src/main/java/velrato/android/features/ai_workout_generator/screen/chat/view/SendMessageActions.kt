package velrato.android.features.ai_workout_generator.screen.chat.view

import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel

fun onResetConversation(viewModel: AiWorkoutChatViewModel) {
    viewModel.resetConversation()
}

/**
 * Suspends until the view model has handled the request for this message.
 */
suspend fun sendMessage(viewModel: AiWorkoutChatViewModel, message: String) {
    viewModel.sendAiWorkoutRequest(message)
}

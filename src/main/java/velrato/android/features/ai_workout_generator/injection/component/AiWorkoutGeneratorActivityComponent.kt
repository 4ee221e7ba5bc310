package velrato.android.features.ai_workout_generator.injection.component

import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity

/**
 * Injects the AI coach chat screen.
 */
interface AiWorkoutGeneratorActivityComponent {
    /**
     * Fills the chat screen's fields; each call builds new objects.
     */
    fun inject(activity: AiWorkoutChatActivity)
}

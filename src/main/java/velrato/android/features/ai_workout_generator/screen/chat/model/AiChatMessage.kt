/*
 * Holds one chat entry: its text, whether the user sent it, its time, and an optional workout
 * plan.
 */
package velrato.android.features.ai_workout_generator.screen.chat.model

import velrato.android.common.data.unit.Timestamp

data class AiChatMessage(
    val message: String,
    val isUserMessage: Boolean,
    val time: Timestamp,
    val workoutPlan: WorkoutPlanInfo? = null,
    val includeClientInfo: Boolean = false,
)

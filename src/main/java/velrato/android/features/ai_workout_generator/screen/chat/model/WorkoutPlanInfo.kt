/*
 * Bundles a workout plan model with its id, thumbnail URL, duration in seconds and activity and
 * day counts.
 */
package velrato.android.features.ai_workout_generator.screen.chat.model

import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.AiWorkoutJsonModel

data class WorkoutPlanInfo(
    val planId: Long,
    val thumbUrl: String,
    val plan: AiWorkoutJsonModel,
    val durationInSeconds: Long,
    val nrOfActivities: Int,
    val nrOfDays: Int
)

/*
 * Holds a parsed reply: a required type, plus an optional message, workout result and error.
 */
package velrato.android.features.ai_workout_generator.domain.api.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WorkoutResponse(
    val type: String,
    val message: String? = null,
    val result: AiWorkoutJsonModel?,
    val error: String?
)

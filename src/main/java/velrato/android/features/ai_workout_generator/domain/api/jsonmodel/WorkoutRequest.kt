/*
 * Carries the JSON body of a workout request: the prompt, profile details, training level,
 * equipment and health notes. When not given, action defaults to "generate_workout" and
 * is_coach_request to false.
 */
package velrato.android.features.ai_workout_generator.domain.api.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WorkoutRequest(
    val action: String = "generate_workout",
    val prompt: String,
    val age: Int? = null,
    val gender: String,
    val length_cm: Int? = null,
    val weight_kg: Int? = null,
    val level: Int,
    val equipment: List<String>,
    val main_goal: String? = null,
    val injuries: List<String>? = null,
    val chronic_diseases: List<String>? = null,
    val conversation_context: List<Map<String, String>>? = null,
    val is_coach_request: Boolean? = false
)

package velrato.android.features.ai_workout_generator.domain.api.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * A generated workout plan: its days, each a list of activities, and the days' names.
 */
@JsonClass(generateAdapter = true)
data class AiWorkoutJsonModel(
    val name: String,
    val description: String,
    val act_days: List<List<AiActivityJsonModel>>,
    val day_names: List<String>
)

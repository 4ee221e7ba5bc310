package velrato.android.activity_core.domain.api.activitydefinition.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * An activity definition as the server sends it; the names are the JSON keys.
 */
@Suppress("PropertyName")
data class ActivityDefinitionJsonModel(
    val id: Long,
    val name: String,
    val description: String? = null,
    val url_id: String? = null,
    val addable: Int = 1,
    val searchfield: String? = null,
    val type: Int = 0,
    val content_type: Int = 0,
    val difficulty: Int = 1,
    val equipment: String? = null,
    val equipment_keys: List<String>? = null,
    val primary_muscle_groups: String? = null,
    val primary_muscle_groups_keys: List<String>? = null,
    val secondary_muscle_groups: String? = null,
    val secondary_muscle_groups_keys: List<String>? = null,
    val duration: Int = 0,
    val video: String? = null,
    val video_female: String? = null,
    val img: String? = null,
    val img_female: String? = null,
    val thumb: String? = null,
    val thumb_female: String? = null,
    val day_order: Int = 0,
    val gps_trackable: Int = 0,
    val met: Float = 0f,
    val club_id: Long? = null,
    val pro: Int = 0,
    val uses_weights: Int = 0,
    val read_only: Int = 0,
    val schedule_class: Int = 0,
    val has_distance: Int = 0,
    val available_on_kiosk: Int = 0,
    val kiosk_rotation: Int = 0,
    val avatar_scale: Float = 1f,
    val yoga_exercise: Int = 0,
    val standing_animation: Int = 0,
    val reps: List<Int>? = null,
    val rest_sets: List<String>? = null,
    val rest_after_exercise: Int = 0,
    val youtube_id: String? = null,
    val youtube_id_female: String? = null,
    val time_based: Boolean = false,
    val time_reps: List<String>? = null,
    val external_content_id: String? = null,
    val category: String? = null,
    val deleted: Int = 0,
    val instructions: List<String>? = null
) : JsonModel

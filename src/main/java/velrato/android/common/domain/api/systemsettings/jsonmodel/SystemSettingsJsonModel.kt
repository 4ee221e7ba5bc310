/*
 * Holds system-wide feature flags and image limits parsed from JSON; each field is nullable, so a
 * key absent from the payload leaves that property null.
 */
package velrato.android.common.domain.api.systemsettings.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class SystemSettingsJsonModel(
    var enable_training_plan_weights: Boolean?,
    var enable_ai_workout_creator: Boolean?,
    var max_images_in_post: Int?,
    var max_images_in_comment: Int?,
    var enable_emoji_in_community: Boolean?,
    var enable_waiting_list_in_flexible_schedule: Boolean?
) : JsonModel

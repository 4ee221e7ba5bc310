/*
 * Copies the server's feature switches and image limits from the snake_case JSON model into the
 * app's SystemSettings, field by field and with no conversion.
 */
package velrato.android.common.domain.api.systemsettings.mapper

import velrato.android.common.domain.api.systemsettings.jsonmodel.SystemSettings
import velrato.android.common.domain.api.systemsettings.jsonmodel.SystemSettingsJsonModel

class SystemSettingsMapper {
    /**
     * A JSON model field that is not named here never reaches SystemSettings.
     */
    fun fromJsonModel(jsonModel: SystemSettingsJsonModel) = SystemSettings(
        enableTrainingPlanWeights = jsonModel.enable_training_plan_weights,
        enableAiWorkoutCreator = jsonModel.enable_ai_workout_creator,
        maxImagesInPost = jsonModel.max_images_in_post,
        maxImagesInComment = jsonModel.max_images_in_comment,
        enableEmojiInCommunity = jsonModel.enable_emoji_in_community,
        enableWaitingListInFlexibleSchedule = jsonModel.enable_waiting_list_in_flexible_schedule
    )
}

/*
 * Fetches the system settings from the API and copies a set of flags and limits into the app
 * preferences. sync reads the response body and maps its result with SystemSettingsMapper. It then
 * writes each value, using a default wherever the value is null. A null body skips the writes but
 * still logs completion. Any exception is logged as a failure and then rethrown to the caller.
 */
package velrato.android.common.domain.sync.task.systemsettings

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.api.systemsettings.mapper.SystemSettingsMapper
import velrato.android.common.domain.api.systemsettings.response.SystemSettingsGetResponse
import velrato.android.logging.Logger
import javax.inject.Inject

class SystemSettingsSyncTask @Inject constructor() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var systemSettingsMapper: SystemSettingsMapper

    suspend fun sync() {
        try {
            Logger.log("Run System settings sync task")
            // Retrofit's body() is null when no body was parsed, and the check below then writes
            // nothing.
            val response: SystemSettingsGetResponse? = retrofitApiClient.systemSettings.getSystemSettings()
                .body()

            if (response != null) {
                val systemSettings = systemSettingsMapper.fromJsonModel(response.result)

                // Null values fall back to defaults: false for each boolean, 1 for max images in a
                // post and 0 for max images in a comment. For example, a null maxImagesInPost
                // stores 1.
                VelratoAppBase.prefs.putBoolean("enable_training_plan_weights", systemSettings.enableTrainingPlanWeights ?: false)
                VelratoAppBase.prefs.putBoolean("enable_ai_workout_creator", systemSettings.enableAiWorkoutCreator ?: false)
                VelratoAppBase.prefs.putInt(systemSettings.maxImagesInPost ?: 1, "max_images_in_post")
                VelratoAppBase.prefs.putInt(systemSettings.maxImagesInComment ?: 0, "max_images_in_comment")
                VelratoAppBase.prefs.putBoolean("enable_emoji_in_community", systemSettings.enableEmojiInCommunity ?: false)
                VelratoAppBase.prefs.putBoolean("enable_waiting_list_in_flexible_schedule", systemSettings.enableWaitingListInFlexibleSchedule ?: false)
            }

            Logger.log("System settings sync finished")

        } catch (e : Exception) {
            // A new generic exception is logged in place of e, and e itself is rethrown so the
            // caller receives the original failure.
            Logger.logException(Exception("System settings sync task -- FAILED"))
            throw e
        }
    }
}

/*
 * Holds six optional system feature flags and limits, each nullable, in a data class that extends
 * SyncableObject.
 */
package velrato.android.common.domain.api.systemsettings.jsonmodel

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

data class SystemSettings(
        val enableTrainingPlanWeights: Boolean?,
        val enableAiWorkoutCreator: Boolean?,
        val maxImagesInPost: Int?,
        val maxImagesInComment: Int?,
        val enableEmojiInCommunity: Boolean?,
        val enableWaitingListInFlexibleSchedule: Boolean?
) : SyncableObject()

/*
 * Wraps the JSON list of achievement definitions that the server returns.
 */
package velrato.android.features.achievements.domain.api.achievementdefinition.jsonmodel

import velrato.android.networking.api.response.GetResponseWithListResult

/**
 * A null result makes the requester throw.
 */
data class AchievementDefinitionsGetResponse(override val result: List<AchievementDefinitionJsonModel>?) :
    GetResponseWithListResult<AchievementDefinitionJsonModel>()

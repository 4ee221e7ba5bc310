package velrato.android.features.achievements.domain.api.achievementdefinition.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * An achievement definition as the platform sends it.
 */
data class AchievementDefinitionJsonModel(
    val id: Long,
    val name: String? = null,
    val description: String? = null,
    val image: String? = null
) : JsonModel

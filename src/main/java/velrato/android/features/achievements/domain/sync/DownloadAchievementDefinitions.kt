/*
 * Fetches every definition and replaces the stored ones with them, returning the number of rows
 * written.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.features.achievements.domain.api.achievementdefinition.requester.AchievementDefinitionRequester
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import javax.inject.Inject

/**
 * Downloads the achievement definitions and stores them in place of the old ones.
 */
class DownloadAchievementDefinitions @Inject constructor() {

    /**
     * Both are lateinit and must be set, by injection or by the achievements component, before
     * download.
     */
    @Inject lateinit var achievementDefinitionRequester: AchievementDefinitionRequester
    @Inject lateinit var achievementDefinitionDataMapper: AchievementDefinitionDataMapper

    /**
     * getAll runs first, so if it throws, replaceAll never runs and the stored definitions stay as
     * they were.
     */
    suspend fun download(): Int = achievementDefinitionDataMapper.replaceAll(achievementDefinitionRequester.getAll())
}

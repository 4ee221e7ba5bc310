package velrato.android.features.achievements.domain.sync

import velrato.android.features.achievements.domain.api.achievementinstance.requester.AchievementInstanceRequester
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import javax.inject.Inject

/**
 * Downloads the user's earned achievements and stores them in place of the old ones.
 */
class DownloadAchievementInstances @Inject constructor() {

    @Inject lateinit var achievementInstanceRequester: AchievementInstanceRequester
    @Inject lateinit var achievementInstanceDataMapper: AchievementInstanceDataMapper

    /**
     * If the request throws, nothing is replaced and the stored achievements stay. An empty list
     * from the server clears them all.
     */
    suspend fun download(): Int = achievementInstanceDataMapper.replaceAll(achievementInstanceRequester.getAll())
}

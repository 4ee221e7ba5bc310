/*
 * Sync task whose sync call wraps itself and its injected downloaders in an
 * AchievementSyncOnSubscribe. The returned Single does no work until it is subscribed.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import rx.Single
import javax.inject.Inject

class AchievementSyncTask @Inject constructor() : SyncTask() {

    override fun sync(force: Boolean): Single<Number> {
        return Single.create(AchievementSyncOnSubscribe(this, force))
    }

    /**
     * Always true, so definitions are downloaded at most weekly unless force is passed.
     */
    val weeklyRestrictionEnabled: Boolean = true

    @Inject lateinit var downloadAchievementDefinitions: DownloadAchievementDefinitions
    @Inject lateinit var downloadAchievementInstances: DownloadAchievementInstances
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor
}

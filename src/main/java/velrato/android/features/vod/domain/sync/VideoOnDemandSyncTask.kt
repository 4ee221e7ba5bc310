package velrato.android.features.vod.domain.sync

import rx.Single
import velrato.android.activity_core.trainingsessions.sync.SuspendOnSubscribe
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * The video-on-demand step of the background sync: where the user's clubs have video workouts,
 * the content is downloaded again.
 */
class VideoOnDemandSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor
    @Inject lateinit var downloadVideoOnDemandContent: DownloadVideoOnDemandContent

    override fun sync(force: Boolean): Single<Number> = Single.create(SuspendOnSubscribe<Number> {
        // Without permission nothing is downloaded, the stored content stays, and 0 is reported.
        if (syncPermissionInteractor.isVideoOnDemandSyncAllowed()) downloadVideoOnDemandContent.download() else 0
    })
}

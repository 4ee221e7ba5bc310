/*
 * Picks the club sync path by app flavour and exposes it as one Single of Number. Food tracker
 * apps only download clubs with their features and subscribed content. Other apps run the combined
 * club entity download. Its success posts the CLUB sync-finished event through
 * ClubSyncTaskSyncClubsOnSuccess, and its errors go through OnSyncError.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import rx.Single
import javax.inject.Inject

class ClubSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadClubs: DownloadClubs

    @Inject
    lateinit var downloadClubEntities: DownloadClubEntities

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var userDetails: UserDetails

    override fun sync(fullSync: Boolean): Single<Number> {
        Logger.log("Run club sync task")

        return if (userDetails.isFoodTrackerApp) {
            // The food tracker path ignores fullSync. Its untyped result is cast to Number, so it
            // must emit a numeric value.
            Single
                    .create(downloadClubs)
                    .map { result -> result as Number }
        } else {
            Single.create<Number> { singleSubscriber ->
                val onSuccess = ClubSyncTaskSyncClubsOnSuccess(singleSubscriber, this, CommonSyncTimestampTracker.Options.CLUB)
                downloadClubEntities
                        .createClubSyncSingle(fullSync)
                        .subscribe(onSuccess, OnSyncError(singleSubscriber))
            }
        }
    }
}

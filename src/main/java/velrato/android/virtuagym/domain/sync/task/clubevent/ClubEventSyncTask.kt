/*
 * Runs the club event download as an RxJava Single. sync ignores force and hands over to
 * syncSingle, which runs DownloadClubEvents or succeeds with 0.
 */
package velrato.android.virtuagym.domain.sync.task.clubevent

import rx.Single
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Downloads the user's club events, for a member of a club whose clubs have the (fixed) schedule;
 * otherwise it succeeds with 0 at once.
 */
class ClubEventSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadClubEvents: DownloadClubEvents

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    override fun sync(force: Boolean): Single<Number> = syncSingle()

    /**
     * Single.defer checks the primary club and the fixed schedule feature at each subscription,
     * not when the Single is built, so a resubscribed sync sees the current settings.
     */
    fun syncSingle(): Single<Number> = Single.defer {
        if (UserDetails.hasPrimaryClub() && ClubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.FIXED_SCHEDULE)) {
            Logger.debug("Run club event sync task")
            Single.create(downloadClubEvents)
        } else {
            Logger.debug("Run club event sync task -- SKIPPED")
            Single.just(0)
        }
    }
}

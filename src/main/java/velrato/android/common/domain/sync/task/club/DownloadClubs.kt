/*
 * Downloads the club list and rebuilds the local club data in three ordered steps: clubs, then
 * club features, then subscribed content, with each flatMap working on the previous step's output.
 * Success records the CLUB sync timestamp through the shared updater. Any failure in the request
 * or storage steps goes to OnSyncError, which may still finish the subscriber with 0.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class DownloadClubs @Inject constructor() : Single.OnSubscribe<Any?> {

    @Inject
    lateinit var clubRequester: IClubRequester

    @Inject
    lateinit var clubDataMapper: ClubDataMapper

    @Inject
    lateinit var clubFeatureDataMapper: ClubFeatureDataMapper

    @Inject
    lateinit var clubSubscribedContentDataMapper: ClubSubscribedContentDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        downloadClubs(singleSubscriber)
    }

    private fun downloadClubs(singleSubscriber: SingleSubscriber<in Any?>) {

        val onSuccessUpdateSyncTimestamp = CommonOnSuccessUpdateSyncTimestamp(
                singleSubscriber,
                "clubs downloaded",
                CommonSyncTimestampTracker.Options.CLUB
        )

        val onSyncError = OnSyncError(singleSubscriber)

        Single
                .defer {
                    clubRequester
                            .requestClubs()
                }
                .flatMap { clubsResponse -> clubDataMapper.replaceClubs(clubsResponse) }
                .flatMap { clubsResponse -> clubFeatureDataMapper.replaceClubFeatures(clubsResponse) }
                .flatMap { clubs -> clubSubscribedContentDataMapper.replaceSubscribedContent(clubs) }
                .subscribe(onSuccessUpdateSyncTimestamp, onSyncError)
    }
}

/*
 * Downloads the club goals, maps the JSON models to local ones and replaces the stored goals. On
 * success the CLUB_GOALS timestamp is saved for the current club id. DownloadClubEntities reads
 * that timestamp to hold the next unforced goal sync back for seven days. Failures go through
 * OnSyncError.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class ClubGoalSyncTask @Inject constructor() : Single.OnSubscribe<Any?> {

    @Inject
    lateinit var clubGoalDataMapper: ClubGoalDataMapper

    @Inject
    lateinit var clubGoalMapper: ClubGoalMapper

    @Inject
    lateinit var clubGoalApiRepository: ClubGoalApiRepository

    @Inject
    lateinit var userDetails: UserDetails

    override fun call(singleSubscriber: SingleSubscriber<in Any?>) {
        syncClubGoals(singleSubscriber)
    }

    private fun syncClubGoals(singleSubscriber: SingleSubscriber<in Any?>) {

        val options = CommonSyncTimestampTracker.Options.CLUB_GOALS
        // The club id and the timestamp below are taken when the task is subscribed, not when the
        // download completes, so a slow request still records its start time.
        val clubId = UserDetails.getClubId()

        val onSuccessUpdateSyncTimestamp = CommonOnSuccessUpdateSyncTimestamp(
                singleSubscriber,
                "club goals downloaded",
                options,
                clubId,
                Timestamp.Factory.now()
        )

        val onSyncError = OnSyncError(singleSubscriber)

        // Each downloaded result is fully replaced locally before the success handler runs.
        Single
                .defer {
                    clubGoalApiRepository
                            .downloadClubGoals()
                }
                .flatMap { clubGoals -> clubGoalDataMapper.replaceClubGoals(clubGoalMapper.fromJsonModels(clubGoals)) }
                .subscribe(onSuccessUpdateSyncTimestamp, onSyncError)
    }
}

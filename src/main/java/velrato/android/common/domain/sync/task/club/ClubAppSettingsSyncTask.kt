/*
 * Downloads club app settings only when a local club has a matching custom home screen feature
 * row, then records the CLUB_APP_SETTINGS sync timestamp. call builds a SQL join of clubs to their
 * feature rows and queries the club repository. SyncIfAny then either short-circuits with 0 for an
 * empty result, or downloads the settings and stores them through ReplaceClubAppSettings. Success
 * goes to the timestamp updater and failures go to OnSyncError, and both report to the same
 * subscriber.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRepository
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import javax.inject.Inject

class ClubAppSettingsSyncTask @Inject constructor() : Single.OnSubscribe<Any> {
    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var clubAppSettingsRepository: ClubAppSettingsRepository

    @Inject
    lateinit var replaceClubAppSettings: ReplaceClubAppSettings

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val onSuccessUpdateSyncTimestamp = CommonOnSuccessUpdateSyncTimestamp(
                singleSubscriber,
                "club app settings downloaded : sync task finished",
                CommonSyncTimestampTracker.Options.CLUB_APP_SETTINGS
        )

        val clubTableName = ClubTable.tableName
        val clubIdColumn = ClubTable.idColumn
        val clubFeatureTableName = ClubFeatureTable.tableName
        // Join condition that pairs each club row with the feature rows whose club id column holds
        // that club's id.
        val clubIdsPerClubFeature = String.format("%s.%s = %s.%s", clubTableName, clubIdColumn, clubFeatureTableName, ClubFeatureTable.clubIdColumn)
        val clubFeatureClubColumn = "$clubFeatureTableName.${ClubFeatureTable.clubColumn}"
        val clubFeatureFeatureColumn = "$clubFeatureTableName.${ClubFeatureTable.featureColumn}"

        // Selects only club columns and keeps feature rows whose club column equals
        // CUSTOM_HOME_SCREEN and whose feature column equals 1. A club with several matching rows
        // can appear more than once.
        val query = SqlQueryBuilder()
                .select("$clubTableName.*")
                .from(clubTableName)
                .join("INNER JOIN", clubFeatureTableName)
                .on(clubIdsPerClubFeature)
                .where(clubFeatureClubColumn)
                .equalTo(ClubFeatureOption.CUSTOM_HOME_SCREEN)
                .and(clubFeatureFeatureColumn)
                .equalTo(1)
                .build()

        clubRepository
                .queryClubs(query)
                .flatMap(SyncIfAny())
                .subscribe(onSuccessUpdateSyncTimestamp, OnSyncError(singleSubscriber))
    }

    inner class SyncIfAny : Func1<List<*>, Single<*>> {
        override fun call(clubs: List<*>): Single<*> {
            return if (clubs.isEmpty()) {
                // Skip this sync
                Single.just(0)
            } else {
                Single
                        .defer {
                            clubAppSettingsRepository
                                    .downloadClubAppSettings()
                        }
                        .flatMap(replaceClubAppSettings)
            }
        }
    }

}

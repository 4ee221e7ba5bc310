/*
 * Assembles the club-related sync tasks that run together and zips them into one Single.
 * Non-fitness apps always get the banner and app settings tasks. The club goal task is added only
 * when custom goals are enabled and the account is not an Apple test account. It also needs a
 * forced sync, or a last goal sync that is at least a week old or never happened.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.logging.Logger
import rx.Single
import rx.functions.Func2
import javax.inject.Inject

class DownloadClubEntities @Inject constructor() : Func2<Long?, Boolean?, Any> {

    @Inject
    lateinit var clubBannerSyncTask: ClubBannerSyncTask

    @Inject
    lateinit var clubAppSettingsSyncTask: ClubAppSettingsSyncTask

    @Inject
    lateinit var clubGoalSyncTask: ClubGoalSyncTask

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    override fun call(clubId: Long?, forced: Boolean?): Any {
        return createClubSyncSingle(forced!!)
    }

    fun createClubSyncSingle(force: Boolean): Single<Number> {
        val simultaneousTasks = ArrayList<Single<*>>()

        if (!userDetails.isFitnessApp) {
            // defer builds the banner single only on subscription, while the settings task is an
            // OnSubscribe that runs once per subscriber.
            simultaneousTasks.add(Single.defer { clubBannerSyncTask.resolveSync() })
            simultaneousTasks.add(Single.create(clubAppSettingsSyncTask))
        }

        // return@run leaves only this block, so the zip below is still built.
        run {
            if (!force) {
                val timestamp = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.CLUB_GOALS, UserDetails.getClubId())
                // Zero millis means goals were never synced, so the weekly check is skipped. For
                // example, a sync three days ago gives 3 < 7, and run returns without adding the
                // task.
                if (timestamp.getMillis() != 0L) {
                    val daysSinceLastSync = timestamp.daysBetween(Timestamp.Factory.now())
                    if (daysSinceLastSync < 7) {
                        Logger.log("Skipping club goal sync for weekly restriction")
                        return@run
                    }
                }
            }

            if (VelratoAppBase.prefs.getBoolean("feature.enable_custom_goals", false)) {
                // Disabling club goals for Apple Test accounts
                if (!UserDetails.isAppleTestAccount) {
                    simultaneousTasks.add(Single.create(clubGoalSyncTask))
                } else {
                    Logger.log("Skipping club goal sync for weekly restriction")
                }
            } else {
                Logger.log("Skipping club goal sync for weekly restriction")
            }
        }

        return Single
                .create(
                        ZipSinglesAction(
                                simultaneousTasks
                        )
                )
    }
}

/*
 * Runs the achievement sync as an RxJava Single. When a primary club exists and no club enables
 * the activity calendar, it skips the sync. Otherwise a blocking coroutine downloads achievement
 * definitions, limited to one download a week, and then downloads instances. Errors go to
 * OnSyncError, and success emits 0L.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class AchievementSyncOnSubscribe(private val task: AchievementSyncTask, private val force: Boolean) : Single.OnSubscribe<Number> {

    override fun call(subscriber: SingleSubscriber<in Number>) {
        val userDetails = task.syncPermissionInteractor.userDetails
        if (UserDetails.hasPrimaryClub()) {
            val clubFeatures = task.syncPermissionInteractor.clubFeatures

            // A skipped run still emits 0L as success, so callers see a completed sync rather than
            // an error.
            if (!ClubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.ACTIVITY_CALENDAR)) {
                Logger.log("Run achievement sync task -- SKIPPED")
                subscriber.onSuccess(0L)
                return
            }
        }

        // runBlocking holds the subscribing thread until both downloads finish. The block returns
        // whether it failed, so success is emitted outside the try.
        val failed = runBlocking {
            try {
                Logger.log("Run achievement sync task")
                // Definitions are synced at most once a week unless forced or never synced before
                if (force || !task.weeklyRestrictionEnabled ||
                    CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACHIEVEMENT_DEFINITION).let {
                        // A zero timestamp means definitions were never synced. For example, a
                        // last sync 6 days ago skips the download, and one 7 or more days ago
                        // downloads again.
                        it.getMillis() == 0L || it.daysBetween(Timestamp.now()) >= 7
                    }) {
                    task.downloadAchievementDefinitions.download()
                    // The timestamp is written only after the download returns without throwing,
                    // so a failed definitions download is tried again on the next run.
                    CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACHIEVEMENT_DEFINITION, Timestamp.now())
                } else {
                    Logger.log("Skipping achievement def sync for weekly restriction")
                }
                // Instances are downloaded on every run that is not skipped, whatever the weekly
                // check decides.
                task.downloadAchievementInstances.download()
                false
            } catch (t: Throwable) {
                OnSyncError(subscriber).call(t)
                true
            }
        }

        // OnSyncError has already sent the error to the subscriber, so returning here avoids a
        // second terminal signal.
        if (failed) return
        Logger.log("Run achievement sync task finished")
        subscriber.onSuccess(0L)
    }
}

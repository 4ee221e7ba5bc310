/*
 * Downloads plan definitions for every subscribed club content entry of type WORKOUTS, at most
 * once per seven days per club unless forceSync is set. Each fetched batch goes to
 * InsertOrDeletePlanDefinitions, and the club's timestamp is stored afterwards. The work blocks
 * the calling thread until all clubs are handled. Any throwable ends the loop and is reported
 * through OnSyncError.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.clubsubscribedcontent.SubscribedContentType
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options.PLAN_DEFINITION_SUBSCRIBED_CLUB
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class DownloadClubSubscribedContentPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository
    @Inject lateinit var clubSubscribedContentRepository: ClubSubscribedContentRepository
    @Inject lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    /**
     * When true, stored timestamps are ignored and every club is refetched, so it must be set
     * before call runs.
     */
    var forceSync = false

    override fun call(subscriber: SingleSubscriber<in Long>) = runBlocking {
        try {
            val timestampOptions = PLAN_DEFINITION_SUBSCRIBED_CLUB
            val contents = clubSubscribedContentRepository.findAllByType(SubscribedContentType.WORKOUTS)
            contents.forEach {
                val timestamp = if (forceSync) null else CommonSyncTimestampTracker.getLastSyncTimestamp(timestampOptions, it.clubId)
                // A null or zero timestamp counts as never synced. For example, a club last synced
                // 6 days ago is skipped, while one synced 7 days ago is refetched.
                if (timestamp == null || timestamp.getMillis() == 0L || timestamp.daysBetween(Timestamp.now()) >= 7) {
                    val definitions = planDefinitionApiRepository.fetchPlanDefinitions(it.localId, it.clubId)
                    insertOrDeletePlanDefinitions.execute(definitions)
                    // The timestamp is saved only after the insert step returns, so a failure
                    // leaves the club due again on the next run.
                    CommonSyncTimestampTracker.setLastSyncTimestamp(timestampOptions, it.clubId, Timestamp.now())
                } else {
                    Logger.log("Skipping subscribed content plan def for club id: ${it.clubId} due to weekly restriction")
                }
            }

            OnSuccessLogTime<Any>(subscriber, "subscribed workouts for content clubs finished").onSuccess()
        } catch (exception: Throwable) {
            OnSyncError(subscriber).call(exception)
        }
    }
}

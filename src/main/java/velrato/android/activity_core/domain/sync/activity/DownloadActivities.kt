/*
 * Downloads activities from the remote requester, writes them locally through the data mapper and
 * reports the outcome to an RxJava Single subscriber. When subscribed, call runs a blocking
 * coroutine that fetches the list, maps it, then records the ACTIVITY sync timestamp through
 * CommonOnSuccessUpdateSyncTimestamp. Any throwable from fetching or mapping is passed to
 * OnSyncError instead. Both injected fields must be set before subscription.
 */
package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.extensions.await
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class DownloadActivities @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject
    lateinit var activityRequester: ActivityRequester

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Long>) {
        // runBlocking holds the subscribing thread until fetching and storing finish, so nothing
        // is emitted before the data is written.
        runBlocking {
            try {
                val activities = activityRequester.getActivities()
                // Awaiting turns a failed mapper Single into an exception that the catch below
                // receives; its sum is discarded.
                mapActivities(activities).await()
                onSuccess(singleSubscriber)
            } catch (e: Throwable) {
                OnSyncError(singleSubscriber).call(e)
            }
        }
    }

    private fun onSuccess(singleSubscriber: SingleSubscriber<in Long>) {
        // The emitted value is 0, not the number of rows written.
        CommonOnSuccessUpdateSyncTimestamp(
            singleSubscriber,
            "activities downloaded",
            CommonSyncTimestampTracker.Options.ACTIVITY
        ).call(0)
    }

    private fun mapActivities(activities: List<Activity>): Single<Int?> {

        if (activities.isEmpty()) {
            // This is important to make our lastSync update
            return Single.just(null)
        }

        // For example, three activities with one marked deleted give one to delete and two to
        // insert.
        val (deletedInstances, normalInstances) = activities.partition { it.deleted }

        val singles = ArrayList<Single<Int>>()
        singles.add(activityDataMapper.delete(deletedInstances))
        singles.add(activityDataMapper.insert(normalInstances))
        // Results are summed, so deleting 1 row and inserting 2 yields 3; if either Single fails,
        // the zipped Single fails.
        return Single.zip(singles) { results -> results.sumOf { it as Int } }
    }

    // Inserts the remote activity when there is no local one, otherwise updates the local one
    inner class InsertIfNewer(private val remoteActivity: Activity) : Func1<Activity?, Single<Int>> {
        override fun call(activity: Activity?): Single<Int> {
            return if (activity == null) {
                activityDataMapper.insert(listOf(remoteActivity))
            } else {
                activityDataMapper.updateSingle(remoteActivity)
            }
        }
    }
}

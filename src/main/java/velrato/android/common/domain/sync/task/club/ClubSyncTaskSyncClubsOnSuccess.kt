/*
 * Success handler for the combined club sync. It publishes the CLUB sync-finished event on SyncBus
 * before the inherited timestamp handling runs, and is labelled "club sync task finished".
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import rx.SingleSubscriber

class ClubSyncTaskSyncClubsOnSuccess
(
        singleSubscriber: SingleSubscriber<in Number>,
        val clubSyncTask: ClubSyncTask,
options: CommonSyncTimestampTracker.Options
) : CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "club sync task finished", options) {


    override fun onSuccess() {
        SyncBus.sendSyncFinished(clubSyncTask.syncBus, CommonSyncTimestampTracker.Options.CLUB)
        super.onSuccess()
    }
}

/*
 * Watches the live status of one unique work name. Once that work has finished, it enqueues the
 * given sync type behind it with APPEND and stops listening.
 */
package velrato.android.common.domain.sync.worker

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo

/**
 * Simple class used to track status of an ongoing sync worker request
 *
 */
class SyncWorkerManagerAppendSyncObserver(
    private val liveData: LiveData<List<WorkInfo>>,
    private val manager: SyncWorkerManager,
    private val syncType: SyncWorkerManager.SyncWorkerType
) : Observer<List<WorkInfo>> {
    override fun onChanged(infos: List<WorkInfo>) {
        infos.forEach { workInfo ->
            if (workInfo.state == WorkInfo.State.RUNNING ||
                workInfo.state == WorkInfo.State.ENQUEUED
            ) {
                return
            }
        }
        // An empty list passes the loop without returning, so this check keeps the observer
        // waiting until WorkManager reports entries.
        if (infos.isEmpty()) return
        // Removing the observer first means it enqueues only once, even if later updates arrive.
        liveData.removeObserver(this)
        manager.enqueueSync(syncType, ExistingWorkPolicy.APPEND)
    }
}

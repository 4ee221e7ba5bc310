/*
 * Schedules sync workers through WorkManager, each under a unique work name taken from its
 * SyncType. enqueueSync builds a one-time request that carries the manual-sync flag, and returns
 * live status for that name. appendSync and the observer it registers reuse enqueueSync to chain a
 * new run behind a run already in progress. Per-client syncs are tagged with the client id, and
 * observeClientSyncWork watches that tag.
 */
package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.io.Serializable
import javax.inject.Inject

/**
 * Helper class to push responsibility of syncing to worker classes
 */
class SyncWorkerManager @Inject constructor() {

    /**
     * Field-injected, so it stays unset until injection runs, and every WorkManager lookup here
     * goes through it.
     */
    @Inject lateinit var context: Context

    companion object

    @JvmOverloads
    fun enqueueSync(syncType: SyncWorkerType, existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP, isManualSync: Boolean = true): LiveData<List<WorkInfo>> {
        val inputData = Data.Builder()
                .putBoolean("key_is_manual_sync", isManualSync)
                .build()

        val syncWorkerRequest = OneTimeWorkRequest.Builder(syncType.workerClass)
                .setInputData(inputData)
                .build()

        WorkManager.getInstance(context)
                .beginUniqueWork(syncType.syncType.type, existingWorkPolicy, syncWorkerRequest)
                .enqueue()
        // The LiveData reports every WorkInfo under the unique name, so it covers more than the
        // request built here.
        return WorkManager.getInstance(context)
                    .getWorkInfosForUniqueWorkLiveData(syncType.syncType.type)
    }

    /**
     * Enqueues the sync once the sync running under the same unique name has ended, or at once
     * when none runs.
     */
    fun appendSync(lifecycleOwner: LifecycleOwner, type: SyncWorkerType) {
        // When nothing is pending or running there is nothing to wait for, so the request goes in
        // at once under KEEP.
        if (!isSyncRunning(type.syncType)) {
            enqueueSync(type)
            return
        }
        val liveData = WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(type.syncType.type)
        // The observer enqueues with APPEND once no WorkInfo under the name is ENQUEUED or
        // RUNNING.
        liveData.observe(lifecycleOwner, SyncWorkerManagerAppendSyncObserver(liveData, this, type))
    }

    fun observeClientSyncWork(clientId: Long): LiveData<List<WorkInfo>> {
        val coachClientSyncTag = "COACH_CLIENT_SYNC_$clientId"
        return WorkManager.getInstance(context).getWorkInfosByTagLiveData(coachClientSyncTag)
    }

    /**
     * Simple check for whether WorkManager has jobs pending or running
     */
    fun isSyncRunning(syncType: SyncType): Boolean {
        // get() waits on the returned future, so this call blocks its thread until WorkManager
        // answers.
        val workInfoList: List<WorkInfo> = WorkManager.getInstance(context)
            .getWorkInfosForUniqueWork(syncType.type).get()
        // An empty list, or one holding only finished, blocked or cancelled work, gives false.
        workInfoList.forEach { workInfo ->
            if(workInfo.state == WorkInfo.State.ENQUEUED ||
                workInfo.state == WorkInfo.State.RUNNING){
                return true
            }
        }
        return false
    }

    fun enqueueClientSync(clientId: Long, syncType: SyncWorkerType) {

        val uniqueMasterSyncWorkNameWithClientID =
                syncType.syncType.type + "_" + clientId

        /**
         * The actual client sync job is enqueued under a separate tag
         */
        val coachClientSyncTag = "COACH_CLIENT_SYNC_$clientId"

        // The client id reaches the worker as input under client_id, and the tag lets
        // observeClientSyncWork find this request.
        val syncWorkerRequest = OneTimeWorkRequest.Builder(syncType.workerClass)
                .setInputData(
                        workDataOf(
                                "client_id" to clientId
                        )
                )
                .addTag(coachClientSyncTag)
                .build()

        val workManager = WorkManager.getInstance(context)
        // The tag also serves as the unique work name, so under KEEP a second call for the same
        // client is ignored while its first request is pending or running.
        workManager
                .beginUniqueWork(coachClientSyncTag, ExistingWorkPolicy.KEEP, syncWorkerRequest)
                .enqueue()

        workManager.getWorkInfosForUniqueWorkLiveData(uniqueMasterSyncWorkNameWithClientID)
            .map {
              it.forEach { workInfo ->
                  if(workInfo.state == WorkInfo.State.SUCCEEDED || workInfo.state == WorkInfo.State.FAILED){
                  }
              }
            }
    }

    /**
     * Pairs the worker class to run with the SyncType whose type string becomes the unique work
     * name.
     */
    class SyncWorkerType constructor(
        val workerName: String,
        val workerClass: Class<out ListenableWorker>,
        val syncType: SyncType
    ) : Serializable {
        /**
         * Takes the class before the name and falls back to SyncType.DEFAULT.
         */
        constructor(workerClass: Class<out ListenableWorker>, workerName: String) : this(workerName, workerClass, SyncType.DEFAULT)
    }
}

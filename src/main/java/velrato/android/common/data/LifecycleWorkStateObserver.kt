package velrato.android.common.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import velrato.android.common.domain.sync.worker.SyncWorker

/**
 * Follows a sync's work until it ends: every state before the end goes to [onUpdate], a success
 * calls [onFinished], a failure or cancellation hands the worker's reason to [onFailure]. At the
 * end the observer removes itself from [liveData].
 */
class LifecycleWorkStateObserver(
    private val liveData: LiveData<List<WorkInfo>>,
    private val onFinished: () -> Unit,
    private val onFailure: ((SyncWorker.SyncFailure) -> Unit)?,
    private val onUpdate: ((WorkInfo) -> Unit)?
) : Observer<List<WorkInfo>> {

    override fun onChanged(value: List<WorkInfo>) {
        // An empty list calls nothing and keeps observing. Each WorkInfo in the list is handled in
        // turn.
        for (workInfo in value) {
            when (workInfo.state) {
                WorkInfo.State.SUCCEEDED -> {
                    // The observer removes itself before the callback, so emissions the callback
                    // triggers no longer reach it.
                    liveData.removeObserver(this)
                    onFinished()
                }
                WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                    liveData.removeObserver(this)
                    // outputData carries the worker's reason. The observer is removed even when
                    // onFailure is null.
                    onFailure?.invoke(SyncWorker.SyncFailure(workInfo.outputData))
                }
                else -> onUpdate?.invoke(workInfo)
            }
        }
    }
}

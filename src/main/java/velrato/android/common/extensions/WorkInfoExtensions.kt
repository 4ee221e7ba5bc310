@file:JvmName("ExtensionsUtils")
@file:JvmMultifileClass

package velrato.android.common.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import velrato.android.common.data.LifecycleWorkStateObserver
import velrato.android.common.data.image.MultiStepFunction
import velrato.android.common.domain.sync.worker.SyncWorker

// Moved out of ExtensionsUtils.kt, which shares its facade: these two wait for the sync worker and
// the work-state observers, and the other helpers need not wait with them.

fun LiveData<List<WorkInfo>>.observeWithCallbacks(
    owner: LifecycleOwner,
    callLoading: () -> Unit = {},
    callError: () -> Unit = {},
    callSuccess: () -> Unit = {}
) {
    MultiStepFunction({ _: SyncWorker.SyncFailure -> callError() }, null, callSuccess, callLoading).apply {
        observe(owner) { invoke(it) }
    }
}

fun LiveData<List<WorkInfo>>.observeWorkInfo(
    callLoading: () -> Unit,
    callError: ((SyncWorker.SyncFailure) -> Unit)? = null,
    callSuccess: ((WorkInfo) -> Unit)? = null
) {
    observeForever(
        LifecycleWorkStateObserver(
            this@observeWorkInfo,
            callLoading,
            callError,
            callSuccess
        )
    )
}

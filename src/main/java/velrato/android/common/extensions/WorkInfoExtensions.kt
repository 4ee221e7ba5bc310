@file:JvmName("ExtensionsUtils")
@file:JvmMultifileClass

package velrato.android.common.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import velrato.android.common.data.image.MultiStepFunction
import velrato.android.common.domain.sync.worker.SyncWorker

// Moved out of ExtensionsUtils.kt, which shares its facade: this one waits for the MultiStepFunction
// dispatcher, and the other helpers need not wait with it.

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

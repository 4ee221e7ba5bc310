@file:JvmName("ExtensionsUtils")
@file:JvmMultifileClass

package velrato.android.common.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo

// Moved out of ExtensionsUtils.kt, which shares its facade. The observer is the work-state step
// of the MultiStepFunction dispatcher (its type 2), moved here: each WorkInfo in the list triggers
// one callback, so a list with several entries can call several of them.

fun LiveData<List<WorkInfo>>.observeWithCallbacks(
    owner: LifecycleOwner,
    callLoading: () -> Unit = {},
    callError: () -> Unit = {},
    callSuccess: () -> Unit = {}
) {
    // Every emission runs through the whole list again, so work whose state has not changed fires
    // its callback again.
    observe(owner) { infos ->
        for (info in infos) {
            when (info.state) {
                WorkInfo.State.SUCCEEDED -> callSuccess()
                // BLOCKED is still waiting on earlier work, so it falls through like ENQUEUED.
                WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> callError()
                WorkInfo.State.RUNNING -> callLoading()
                else -> Unit
            }
        }
    }
}

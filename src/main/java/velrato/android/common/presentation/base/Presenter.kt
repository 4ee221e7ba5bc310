package velrato.android.common.presentation.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Base of the presenters: each one runs its work in its own [presenterScope] on the main thread.
 */
abstract class Presenter {

    /**
     * The SupervisorJob keeps one failed coroutine from cancelling the presenter's other work.
     */
    val presenterScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}

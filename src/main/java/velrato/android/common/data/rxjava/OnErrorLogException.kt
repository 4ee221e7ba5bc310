package velrato.android.common.data.rxjava

import rx.functions.Action1
import velrato.android.logging.Logger

/**
 * Logs the error of a stream; the error still reaches the subscriber.
 */
class OnErrorLogException : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // Only logs; it neither swallows nor replaces the error.
        Logger.logException(throwable)
    }
}

package velrato.android.common.domain.sync

import velrato.android.logging.Logger
import rx.SingleSubscriber
import rx.functions.Action0
import rx.functions.Action1

/**
 * The success end of a sync step: it logs how long the step took since this handler was made and
 * hands that time (in milliseconds) to the waiting subscriber, if any. It takes a Single's result
 * (the result itself is not used) or an Observable's completion alike.
 */
open class OnSuccessLogTime<T>(
    private val subscriber: SingleSubscriber<in Long>?,
    private val logSubject: String
) : Action1<T>, Action0 {

    constructor(logSubject: String) : this(null, logSubject)

    /**
     * Set when the handler is constructed, so the time counts from creation, not from when the
     * work starts.
     */
    private val startMillis = System.currentTimeMillis()

    val elapsedMillis: Long
        get() = System.currentTimeMillis() - startMillis

    override fun call(result: T) {
        onSuccess()
    }

    override fun call() {
        onSuccess()
    }

    open fun onSuccess() {
        logSyncTime()
        // elapsedMillis is read again here, so it can be a little larger than the logged value.
        subscriber?.onSuccess(elapsedMillis)
    }

    open fun logSyncTime() {
        Logger.log("$logSubject in $elapsedMillis ms")
    }
}

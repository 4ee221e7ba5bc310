package velrato.android.activity_core.trainingsessions.sync

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

/**
 * Runs a suspending step as an Rx single: on subscription, on the subscribing thread, the block's
 * result is the single's value and its failure the single's error.
 */
class SuspendOnSubscribe<T>(private val block: suspend () -> T) : Single.OnSubscribe<T> {

    @Suppress("TooGenericExceptionCaught")
    override fun call(subscriber: SingleSubscriber<in T>) {
        // onSuccess is called outside the try, so an exception thrown by the subscriber's
        // onSuccess is never turned into onError.
        val result = try {
            runBlocking { block() }
        } catch (e: Exception) {
            subscriber.onError(e)
            return
        }
        subscriber.onSuccess(result)
    }
}

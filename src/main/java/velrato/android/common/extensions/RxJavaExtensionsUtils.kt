@file:JvmName("RxJavaExtensionsUtils")

package velrato.android.common.extensions

import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Observable
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.logging.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Works on an IO thread and delivers the result on the main thread. */
fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Works and delivers on IO threads, off the main thread altogether. */
fun <T> Single<T>.applyIoSchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(Schedulers.io())

/** Subscribes for the result alone; an error is logged. */
fun <T> Single<T>.subscribeOnSuccess(onSuccess: (T) -> Unit): Subscription =
    subscribe({ onSuccess(it) }, { Logger.logException(it) })

/** Subscribes for each item alone; an error is logged and ends the stream. */
fun <T> Observable<T>.subscribeOnNext(onNext: (T) -> Unit): Subscription =
    subscribe({ onNext(it) }, { Logger.logException(it) })

/** Subscribes for the result and keeps the subscription in the given set, to end with its owner. */
fun <T> subscribeInto(subscriptions: CompositeSubscription, single: Single<T>, onSuccess: (T) -> Unit) {
    // Added after subscribing. A set that is already unsubscribed ends the new subscription at
    // once.
    subscriptions.add(single.subscribeOnSuccess(onSuccess))
}

/** Runs the work for its effect alone: the result and any error are dropped. */
fun <T> Single<T>.subscribeSilently(): Subscription = subscribe({}, {})

/**
 * Runs all the singles together and succeeds with how many there were once every one has
 * succeeded; the first error fails the whole. No singles succeed at once with 0.
 */
fun combineSingles(singles: List<Single<*>>): Single<Int> =
    if (singles.isEmpty()) Single.just(0) else Single.zip(singles) { results -> results.size }

/** Suspends until the single succeeds and returns its result, or throws its error. */
suspend fun <T> Single<T>.await(): T = suspendCancellableCoroutine { continuation ->
    val subscription = subscribe(object : SingleSubscriber<T>() {
        // A single signals exactly one of these, once, so the continuation is resumed only once.
        override fun onSuccess(value: T) {
            continuation.resume(value)
        }

        override fun onError(error: Throwable) {
            continuation.resumeWithException(error)
        }
    })
    // Cancelling the coroutine unsubscribes, so a cancelled caller does not keep the single
    // subscribed.
    continuation.invokeOnCancellation { subscription.unsubscribe() }
}

/** This value as a Single that gives it at once. */
fun <T> T.toSingle(): Single<T> = Single.just(this)

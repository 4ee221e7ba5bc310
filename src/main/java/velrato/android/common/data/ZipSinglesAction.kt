package velrato.android.common.data

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

/**
 * Zips the singles and emits the sum of their results converted to Int.
 */
class ZipSinglesAction<T : Number, S : Single<T>>(val singles: List<S>) : Single.OnSubscribe<T> {
    override fun call(singleSubscriber: SingleSubscriber<in T>) {
        // With no singles the result is 0 immediately, since zip is given nothing to run.
        if (singles.isEmpty()) {
            singleSubscriber.onSuccess(0 as T)

        } else {

            Single.zip(singles, { args ->
                @Suppress("UNCHECKED_CAST")
                args.sumBy { (it as T).toInt() } as T
            })
                    .k(Schedulers.io())
                    .h(Schedulers.io())
                    .subscribe(singleSubscriber)
        }
    }
}

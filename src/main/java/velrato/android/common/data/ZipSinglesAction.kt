/*
 * Sums the numeric results of several Singles into one Int, delivered on the io scheduler; an
 * empty list succeeds with 0 at once.
 */
package velrato.android.common.data

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class ZipSinglesAction(val singles: List<Single<*>>) : Single.OnSubscribe<Number> {
    override fun call(singleSubscriber: SingleSubscriber<in Number>) {
        if (singles.isEmpty()) {
            singleSubscriber.onSuccess(0)

        } else {

            // zip waits for every single, and one error fails the sum.
            Single.zip(singles, { args ->
                // Results that are not numbers (done flags) add nothing to the sum.
                args.sumOf { (it as? Number)?.toInt() ?: 0 }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(singleSubscriber)
        }
    }
}

/*
 * Runs an HttpRequest on the shared OkHttp client as an RxJava Single. execute wraps an
 * AsyncRequestFunction, which builds the request on subscription and enqueues it through Firebase
 * Performance. A callback supplied by the subclass turns the response into ReturnType.
 */
package velrato.android.common.data.http

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers
import java.io.IOException

abstract class HttpClient<ReturnType> {

    val okHttpClient: OkHttpClient

    init {
        okHttpClient = CommonInjector.applicationComponent.okHttpClient()
    }

    /**
     * Nothing is sent until subscription, and both the subscribe work and result delivery run on
     * the io scheduler.
     */
    open fun execute(request: HttpRequest, useCache: Boolean): Single<ReturnType> {
        return Single.create(AsyncRequestFunction(request, useCache))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    open inner class AsyncRequestFunction(val request: HttpRequest, val useCache: Boolean) : Single.OnSubscribe<ReturnType> {

        final override fun call(subscriber: SingleSubscriber<in ReturnType>) {
            val okHttpRequest = request.build()
            FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(okHttpRequest), createCallback(subscriber, useCache))
        }
    }

    abstract fun createCallback(subscriber: SingleSubscriber<in ReturnType>, useCache: Boolean): AsyncRequestCallback

    abstract inner class AsyncRequestCallback : Callback {

        /**
         * This method only logs the request URL and the error; it does not notify the subscriber.
         */
        override fun onFailure(call: Call, e: IOException) {
            Logger.log(call.request().url.toString(), "Request URL")
            Logger.logException(e)
        }
    }
}

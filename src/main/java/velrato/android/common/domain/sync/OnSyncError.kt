/*
 * Turns a failed sync stream into either an error or a harmless zero result for the waiting single
 * subscriber. Every throwable is logged first. API status failures, server errors (500–599) and
 * authentication errors are recorded as the latest API error and forwarded as errors. Other HTTP
 * errors and all non-HTTP throwables complete the subscriber with 0L, so the surrounding sync
 * carries on.
 */
package velrato.android.common.domain.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.duplex.R
import rx.SingleSubscriber
import rx.functions.Action1
import java.util.Locale

class OnSyncError
/**
 * @param subscriber The single subscriber that receives the error, or a fallback value to continue gracefully
 */
(
        val subscriber: SingleSubscriber<in Long>) : Action1<Throwable> {
    override fun call(error: Throwable) {
        Logger.logException(error)

        if (error is V0ApiRepository.VirtuagymApiException) {
            // On failure from an api-status code
            saveLatestApiError(error.statusMessage.toString())
            // The API failure is rewrapped as an HttpError that carries only its status code and
            // message, so downstream handlers see a single error type.
            subscriber.onError(HttpError(HttpResponse(error.statusCode!!, error.statusMessage.toString(), "", "", "")))

        } else if (error is HttpError) {
            // Generic HTTP error
            val httpError = error as HttpError?
            val httpResponse = httpError!!.response
            if (!httpResponse.isAuthenticationError()) {
                val httpStatusCode = httpResponse.statusCode

                if (httpStatusCode in 500..599) {
                    saveLatestApiError(httpResponse.getErrorMessage())
                    subscriber.onError(error)
                    return
                }

                // Client-side statuses such as 404 end here as success with 0L, and nothing is
                // saved as the latest error.
                subscriber.onSuccess(0L)
            } else {
                // Authentication HTTP error
                saveLatestApiError(httpResponse.getErrorMessage())
                subscriber.onError(error)
            }

        } else {
            subscriber.onSuccess(0L)
        }
    }

    interface Listener

    companion object {
        fun saveLatestApiError(errorMessage: String) {
            val resourceRetriever = CommonInjector.applicationComponent.resourceRetriever()
            // Builds the error label, a colon, the message and the try-again text, and stores the
            // result under latest_api_error, overwriting whatever the previous failure saved.
            val prefValue = String.format(
                    Locale.ENGLISH,
                    "%s: %s %s",
                    resourceRetriever.getString(R.string.error),
                    errorMessage,
                    resourceRetriever.getString(R.string.try_again_later)
            )

            VelratoAppBase.prefs.putString("latest_api_error", prefValue)
        }
    }
}

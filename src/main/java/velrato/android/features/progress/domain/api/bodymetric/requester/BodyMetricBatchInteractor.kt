/*
 * Splits body metric lists into chunks of at most 100 and sends each chunk through
 * BodyMetricRequester's batch put or delete. Each call returns a response together with a mapper
 * from client id to the metric that was sent, and that mapper is how results are matched back to
 * metrics and passed to the success or retry callbacks. Chunks are handed to forEachParallel. A
 * failed or bodyless response, or any thrown error, is only logged, so no callback fires for that
 * chunk.
 */
package velrato.android.features.progress.domain.api.bodymetric.requester

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.logging.Logger
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class BodyMetricBatchInteractor @Inject constructor() {

    companion object {
        /**
         * Example: 250 metrics become chunks of 100, 100 and 50, and each chunk is sent as its own
         * request.
         */
        const val MAX_BATCH_SIZE = 100
    }

    @Inject
    lateinit var bodyMetricRequester: BodyMetricRequester

    fun putAsBatch(
        metrics: List<BodyMetric>,
        onCreationComplete: suspend (BodyMetric, Long) -> Unit = { _, _ -> },
        onHandleRetry: suspend (BodyMetric) -> Unit = { }
    ) {
        metrics.chunked(MAX_BATCH_SIZE)
            .forEachParallel { chunk ->
                try {
                    // The mapper covers only this chunk's metrics, so a result naming any other
                    // client id finds no metric and is ignored.
                    val (response, mapper) = bodyMetricRequester.putAsBatch(chunk)
                    val responseBody = response.body()
                    // Returning here skips both callbacks for the whole chunk, so its metrics are
                    // neither confirmed nor passed to onHandleRetry.
                    if (!response.isSuccessful || responseBody == null) {
                        Logger.logException(Exception("No response from bodymetric put batch request"))
                        return@forEachParallel
                    }
                    val bodyMetricResponse = responseBody.result
                    // Iterate over the success results of the put request.
                    bodyMetricResponse.meltato.forEach { model ->
                        val bodyMetric = mapper[model.client_id]
                        // Unknown client ids are dropped silently, and the Long handed to
                        // onCreationComplete is the id from the response, not the client id.
                        if (bodyMetric != null) {
                            onCreationComplete(bodyMetric, model.id)
                        }
                    }
                    // Iterate over the errors.
                    bodyMetricResponse.errors.forEach { model ->
                        if (model.client_id != null) {
                            // An error entry without a client id cannot be matched to a metric, so
                            // it is skipped and gets no retry.
                            val bodyMetric = mapper[model.client_id!!]
                            if (bodyMetric != null) {
                                Logger.log("A PUT error was returned from the API, bodymetric ${bodyMetric.clientId} could not be updated.")
                                onHandleRetry(bodyMetric)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // The exception is not rethrown, so a failing chunk only loses its own
                    // callbacks.
                    Logger.logException(e)
                }
            }
    }


    /**
     * Uses the same chunking and mapper matching as putAsBatch, but successes are plain client
     * ids.
     */
    fun deleteAsBatch(
        bodyMetrics: List<BodyMetric>,
        onDeletionComplete: suspend (BodyMetric) -> Unit = { },
        onHandleRetry: suspend (BodyMetric) -> Unit = { }
    ) {
        bodyMetrics.chunked(MAX_BATCH_SIZE)
            .forEachParallel { chunk ->
                try {
                    val (response, mapper) = bodyMetricRequester.deleteAsBatch(chunk)
                    val responseBody = response.body()
                    if (!response.isSuccessful || responseBody == null) {
                        Logger.logException(Exception("No response from bodymetric delete batch request"))
                        return@forEachParallel
                    }
                    // Failures come only from errors.removal_failed, and when either of those is
                    // null, no metric in the chunk is retried.
                    val bodyMetricResponse = responseBody.result
                    // Iterate over the success results of the delete request.
                    bodyMetricResponse.successes.forEach { clientId ->
                        mapper[clientId]?.let { bodyMetric ->
                            onDeletionComplete(bodyMetric)
                        }
                    }
                    // Iterate over the errors.
                    bodyMetricResponse.errors?.removal_failed?.forEach { clientId ->
                        mapper[clientId]?.let { bodyMetric ->
                            Logger.log("A DELETE error was returned from the API, bodymetric ${bodyMetric.clientId} could not be deleted.")
                            onHandleRetry(bodyMetric)
                        }
                    }
                } catch (e: Throwable) {
                    Logger.logException(e)
                }
            }
    }

}

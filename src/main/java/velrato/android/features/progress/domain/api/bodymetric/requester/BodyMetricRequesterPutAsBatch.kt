/*
 * Puts a list of body metrics in one batch call, sending the same fields as the single put plus a
 * random client_id per entry, and returns the response with a map from each client_id to the
 * metric it was sent for.
 */
package velrato.android.features.progress.domain.api.bodymetric.requester

import velrato.android.features.progress.domain.api.bodymetric.requestbody.put.BodyMetricJsonBatchPutRequestBody
import velrato.android.features.progress.domain.api.bodymetric.requestbody.put.BodyMetricJsonBatchPutRequestBodyMetric
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.api.bodymetric.response.BodyMetricBatchPutResponse
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import java.util.UUID
import retrofit2.Response

/**
 * Puts the metrics in one batch call and returns the response together with
 * the temporary id that was sent for each metric.
 */
suspend fun BodyMetricRequester.putAsBatch(
    metrics: List<BodyMetric>
): Pair<Response<BodyMetricBatchPutResponse>, Map<String, BodyMetric>> {
    // Filled as the request list is built, so every sent id is in it before the call; an empty
    // list yields an empty batch and an empty map.
    val temporaryIdToObject = mutableMapOf<String, BodyMetric>()
    return apiClient.putBatch(
        UserDetails.getClubId(),
        BodyMetricJsonBatchPutRequestBody(
            metrics.map {
                // A fresh random UUID per metric keeps keys distinct even when two metrics are
                // equal.
                val temporaryId = UUID.randomUUID().toString()
                temporaryIdToObject[temporaryId] = it
                // The fields match the single put in BodyMetricRequester: the value as its
                // toString text, the log date as epoch millis, plus the client_id.
                BodyMetricJsonBatchPutRequestBodyMetric(
                    user_id = it.userId,
                    timestamp = it.logDate.getMillis(),
                    type = it.type,
                    unit = it.unit,
                    value = it.value.toString(),
                    manual = it.manual,
                    client_id = temporaryId
                )
            }
        )
    ) to temporaryIdToObject
}

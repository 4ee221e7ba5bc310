/*
 * Deletes a list of body metrics in one batch call, tagging each entry with a fresh random client
 * id so the caller can match each item in the response to its metric through the returned map.
 */
package velrato.android.features.progress.domain.api.bodymetric.requester

import velrato.android.features.progress.domain.api.bodymetric.requestbody.delete.BodyMetricJsonBatchDeleteBodyMetric
import velrato.android.features.progress.domain.api.bodymetric.requestbody.delete.BodyMetricJsonBatchDeleteRequestBody
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.api.bodymetric.response.BodyMetricDeleteBatchResponse
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import java.util.UUID
import retrofit2.Response

/**
 * Deletes the metrics in one batch call and returns the response together with
 * the temporary id that was sent for each metric.
 */
suspend fun BodyMetricRequester.deleteAsBatch(
    metrics: List<BodyMetric>,
): Pair<Response<BodyMetricDeleteBatchResponse>, Map<String, BodyMetric>> {
    // Filled while the request list is mapped, so it holds every sent id before the call goes out;
    // an empty list sends an empty batch and returns an empty map.
    val temporaryIdToObject = mutableMapOf<String, BodyMetric>()
    return apiClient.deleteBatch(
        UserDetails.getClubId(),
        BodyMetricJsonBatchDeleteRequestBody(
            metrics.map {
                // Each metric gets its own random UUID, so duplicate metrics still get distinct
                // keys.
                val temporaryId = UUID.randomUUID().toString()
                temporaryIdToObject[temporaryId] = it
                BodyMetricJsonBatchDeleteBodyMetric(
                    metric_id = it.remoteId!!,
                    client_id = temporaryId
                )
            }
        )
    ) to temporaryIdToObject
}

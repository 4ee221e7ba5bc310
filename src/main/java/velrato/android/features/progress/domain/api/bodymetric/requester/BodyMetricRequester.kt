/*
 * Builds and sends body metric requests through a Retrofit client created on first use. The
 * injected factory and mapper must be set before retrofit, apiClient or getMapped is first used,
 * because each lazy reads its inputs once and keeps the result. get asks for records using the
 * stored body metric sync time, getMapped runs that response through the mapper, and put sends one
 * metric under the current club id.
 */
package velrato.android.features.progress.domain.api.bodymetric.requester

import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.extensions.mapResponseList
import velrato.android.features.progress.domain.api.bodymetric.client.BodyMetricApiClient
import velrato.android.features.progress.domain.api.bodymetric.requestbody.BodyMetricRequestBody
import velrato.android.features.progress.domain.api.bodymetric.response.BodyMetricGetResponse
import velrato.android.features.progress.domain.api.bodymetric.response.BodyMetricPutResponse
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import javax.inject.Inject
import retrofit2.Response

open class BodyMetricRequester @Inject constructor() {
    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    @Inject
    lateinit var bodyMetricMapper: BodyMetricMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The factory is read only on first use, so injection must be done by then, and the same
     * Retrofit instance is reused afterward.
     */
    private val retrofit by lazy { monolithRetrofitFactory.createRetrofit() }
    /**
     * Public so the batch extension functions in this package can send their calls through the
     * same client.
     */
    val apiClient by lazy { retrofit.create(BodyMetricApiClient::class.java) }

    open suspend fun get(): Response<BodyMetricGetResponse> {
        // The tracker is read again on every call, so a newly stored body metric sync time shows
        // up in the next request as epoch milliseconds.
        return apiClient.get(CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC).getMillis())
    }

    /**
     * The mapper turns each entry of the response list into the domain model through the
     * mapResponseList extension.
     */
    suspend fun getMapped() = get().mapResponseList(bodyMetricMapper)

    suspend fun put(metric: BodyMetric): Response<BodyMetricPutResponse> {
        // The club id comes from the static UserDetails call, not from the injected userDetails
        // field.
        val clubId = UserDetails.getClubId()
        // The value goes out as its toString text and the log date as epoch millis, and the
        // metric's remoteId is not part of the body.
        return apiClient.put(
            clubId,
            BodyMetricRequestBody(
                user_id = metric.userId,
                timestamp = metric.logDate.getMillis(),
                type = metric.type,
                unit = metric.unit,
                value = metric.value.toString(),
                manual = metric.manual
            )
        )
    }
}

/*
 * Builds its own body metric Retrofit client from the injected factory on first use. It then asks
 * for the metrics after the client's last BODY_METRIC sync time, for the client's user id and
 * club, and maps the answer with the injected mapper.
 */
package velrato.android.coaching.domain.api.client.requester

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.extensions.mapResponseList
import velrato.android.features.progress.domain.api.bodymetric.client.BodyMetricApiClient
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import javax.inject.Inject

/**
 * Reads a coach client's body metrics, changed since the client's last body-metric sync, with the
 * server answering as the client in the client's club.
 */
class CoachClientBodyMetricRequester @Inject constructor() {

    @Inject
    lateinit var bodyMetricMapper: BodyMetricMapper

    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Must be set before download. It needs a member id for the sync lookup and a user id for the
     * request, or the !! throws.
     */
    lateinit var coachClient: CoachClient

    /**
     * Created lazily on first access, so the factory must already be injected by then.
     */
    private val apiClient by lazy { monolithRetrofitFactory.createRetrofit().create(BodyMetricApiClient::class.java) }

    suspend fun download(): List<BodyMetric> {
        // Read once, so the sync lookup and the request both use the same client.
        val client = coachClient
        // Milliseconds here, while the activity and plan instance requesters send seconds.
        val syncFrom = CoachClientSyncTimestampTracker.getLastSyncTimestamp(CoachClientSyncTimestampTracker.Options.BODY_METRIC, client.memberId!!).getMillis()
        return apiClient.get(syncFrom, client.userId!!, client.clubId).mapResponseList(bodyMetricMapper)
    }
}

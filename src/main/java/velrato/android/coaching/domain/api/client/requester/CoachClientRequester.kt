package velrato.android.coaching.domain.api.client.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.api.ApiClient
import velrato.android.common.extensions.mapResponseList
import javax.inject.Inject

/**
 * Reads the coach's clients in a club from the coach API.
 */
class CoachClientRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var coachClientMapper: CoachClientMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    /** The clients changed since [syncFromMillis], deleted ones flagged. A failed request throws. */
    suspend fun getClients(clubId: Long, syncFromMillis: Long): List<CoachClient> {
        // syncFromMillis is passed on unchanged, because the endpoint takes milliseconds.
        val response = coachApiClient.coachClientApiClient.getClients(clubId, syncFromMillis)
        // A non-2xx status throws IllegalStateException before any mapping.
        check(response.isSuccessful) { "Coach client download failed: ${response.code()}" }
        return response.mapResponseList(coachClientMapper)
    }
}

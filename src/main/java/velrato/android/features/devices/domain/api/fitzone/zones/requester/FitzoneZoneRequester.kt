/*
 * Fetches a club's zone list through a Retrofit client built on first use and runs the call on the
 * IO dispatcher. Both injected fields must be set before getZones first runs, because resolving
 * the lazy client reads the networking factory.
 */
package velrato.android.features.devices.domain.api.fitzone.zones.requester

import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.features.devices.domain.api.fitzone.zones.client.FitzoneApiClient
import velrato.android.features.devices.domain.api.fitzone.zones.jsonmodel.FitzoneZoneJsonModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class FitzoneZoneRequester @Inject constructor() {
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var microservicesNetworkingFactory: MicroservicesNetworkingFactory

    /**
     * Built on the first read of value and reused by later calls.
     */
    private val apiClient: Lazy<FitzoneApiClient> =
        lazy { microservicesNetworkingFactory.createRetrofitForService(ApiResourcesMicroservices.ServiceType.FITZONE).create(FitzoneApiClient::class.java) }

    suspend fun getZones(clubId: Long): List<FitzoneZoneJsonModel> {
        return withContext(Dispatchers.IO) {
            val response = apiClient.value.getZones(clubId)

            // A successful reply with no body, data or zones gives an empty list. Any unsuccessful
            // status throws instead.
            if (response.isSuccessful) {
                return@withContext response
                    .body()
                    ?.data
                    ?.zones
                    ?: emptyList()
            } else {
                throw Exception("Failed to load zones")
            }
        }
    }
}

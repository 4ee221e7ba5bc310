/*
 * Fetches every body metric definition from the server and returns them as a list, using a client
 * built once from the injected Retrofit factory. A missing result list becomes an empty list.
 */
package velrato.android.features.progress.domain.api.bodymetricdefinition.requester

import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.features.progress.domain.api.bodymetricdefinition.client.BodyMetricDefinitionApiClient
import velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel
import javax.inject.Inject

/**
 * Downloads the body metric definitions from the platform API.
 */
class BodyMetricDefinitionRequester @Inject constructor() {

    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * Lazy because the factory is injected only after construction. The client is created on first
     * use and kept for later calls.
     */
    private val apiClient by lazy { monolithRetrofitFactory.createRetrofit().create(BodyMetricDefinitionApiClient::class.java) }

    /** Every definition; an error status throws. */
    suspend fun getDefinitions(): List<BodyMetricDefinitionJsonModel> = apiClient.get().bodyOrThrow().result.orEmpty()
}

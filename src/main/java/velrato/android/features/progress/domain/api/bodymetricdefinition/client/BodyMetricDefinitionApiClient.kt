/*
 * Retrofit interface for the body metric definition endpoint; the requester creates it from the
 * platform Retrofit instance.
 */
package velrato.android.features.progress.domain.api.bodymetricdefinition.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.features.progress.domain.api.bodymetricdefinition.response.BodyMetricDefinitionGetResponse

/** The platform API's body metric definitions. */
interface BodyMetricDefinitionApiClient {

    /**
     * Suspends until the reply arrives and returns the raw Response, so the caller checks its
     * status before using the body.
     */
    @GET("v1/bodymetric/definition")
    suspend fun get(): Response<BodyMetricDefinitionGetResponse>
}

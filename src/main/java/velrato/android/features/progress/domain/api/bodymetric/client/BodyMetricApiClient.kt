/*
 * Declares the Retrofit endpoints for body metric records under v0/bodymetric. They cover reading
 * records changed since a sync_from value, writing one record or a batch with PUT, deleting one
 * record by remote id, and deleting a batch with POST. Each call is a suspend function, so it must
 * run inside a coroutine. Each returns a Retrofit Response, so callers check the HTTP status and
 * body themselves. With encoded = true, Retrofit puts each Long into the URL without
 * percent-encoding it again.
 */
package velrato.android.features.progress.domain.api.bodymetric.client

import velrato.android.features.progress.domain.api.bodymetric.requestbody.BodyMetricRequestBody
import velrato.android.features.progress.domain.api.bodymetric.requestbody.delete.BodyMetricJsonBatchDeleteRequestBody
import velrato.android.features.progress.domain.api.bodymetric.requestbody.put.BodyMetricJsonBatchPutRequestBody
import velrato.android.features.progress.domain.api.bodymetric.response.BodyMetricBatchPutResponse
import velrato.android.features.progress.domain.api.bodymetric.response.BodyMetricDeleteBatchResponse
import velrato.android.features.progress.domain.api.bodymetric.response.BodyMetricGetResponse
import velrato.android.features.progress.domain.api.bodymetric.response.BodyMetricPutResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface BodyMetricApiClient {

    @GET("v0/bodymetric")
    suspend fun get(
        @Query("sync_from", encoded = true) syncFrom: Long,
    ): Response<BodyMetricGetResponse>

    /**
     * Same request as the single-argument get, with act_as_user and act_as_club added to the query
     * string.
     */
    @GET("v0/bodymetric")
    suspend fun get(
        @Query("sync_from", encoded = true) syncFrom: Long,
        @Query("act_as_user", encoded = true) actAsUser: Long,
        @Query("act_as_club", encoded = true) actAsClub: Long,
    ): Response<BodyMetricGetResponse>

    @PUT("v0/bodymetric")
    suspend fun put(
        @Query("act_as_club", encoded = true) actAsClub: Long,
        @Body body: BodyMetricRequestBody
    ): Response<BodyMetricPutResponse>

    /**
     * Shares its path with put; only the body type and the parsed response type differ.
     */
    @PUT("v0/bodymetric")
    suspend fun putBatch(
        @Query("act_as_club", encoded = true) actAsClub: Long,
        @Body body: BodyMetricJsonBatchPutRequestBody
    ): Response<BodyMetricBatchPutResponse>

    /**
     * Response<Void> means no body is read, so callers can only check the status.
     */
    @DELETE("v0/bodymetric/{remote_id}")
    suspend fun delete(
        @Path("remote_id", encoded = true) remoteId: Long,
        @Query("act_as_club", encoded = true) actAsClub: Long
    ): Response<Void>

    /**
     * Sends the batch of records to delete in the request body of a POST to the batch_delete
     * subpath.
     */
    @POST("v0/bodymetric/batch_delete")
    suspend fun deleteBatch(
        @Query("act_as_club", encoded = true) actAsClub: Long,
        @Body body: BodyMetricJsonBatchDeleteRequestBody
    ): Response<BodyMetricDeleteBatchResponse>
}

/*
 * Declares the four Retrofit calls on a client's medical info, each addressed by the client's
 * member id in the path. The read fetches records since a sync time and create needs no record id.
 * Update and delete are addressed by the record's guid, and all three writes answer with the
 * single-record wrapper.
 */
package velrato.android.coaching.domain.api.medicalinfo.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.medicalinfo.jsonmodel.MedicalInfoJsonModel
import velrato.android.coaching.domain.api.medicalinfo.response.MedicalInfoGetResponse
import velrato.android.coaching.domain.api.medicalinfo.response.MedicalInfoPostResponse

/**
 * Retrofit endpoints of a client's medical info.
 */
interface MedicalInfoApiClient {

    /** The records changed since [syncFrom] (milliseconds), deleted ones flagged. */
    @GET("v1/coach/member/{member_id}/medical_info")
    suspend fun get(@Path("member_id") memberId: Long, @Query("sync_from") syncFrom: Long): Response<MedicalInfoGetResponse>

    /**
     * Creates a record. Unlike put and delete it takes no guid, since the server's id only exists
     * afterwards.
     */
    @POST("v1/coach/member/{member_id}/medical_info")
    suspend fun post(@Path("member_id") memberId: Long, @Body medicalInfo: MedicalInfoJsonModel): Response<MedicalInfoPostResponse>

    /**
     * Replaces the record with that guid; the guid is the server id that the JSON model reads from
     * "id".
     */
    @PUT("v1/coach/member/{member_id}/medical_info/{guid}")
    suspend fun put(@Path("member_id") memberId: Long, @Path("guid") guid: String, @Body medicalInfo: MedicalInfoJsonModel): Response<MedicalInfoPostResponse>

    /**
     * Deletes by guid, yet still answers with the single-record wrapper.
     */
    @DELETE("v1/coach/member/{member_id}/medical_info/{guid}")
    suspend fun delete(@Path("member_id") memberId: Long, @Path("guid") guid: String): Response<MedicalInfoPostResponse>
}

package velrato.android.coaching.domain.api.client.client

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel
import velrato.android.coaching.domain.api.client.response.CoachClientGetResponse
import velrato.android.coaching.domain.api.client.response.CoachClientPostResponse

/**
 * Retrofit endpoints of the coach's clients in a club.
 */
interface CoachClientApiClient {

    /** The clients changed since [syncFrom] (milliseconds), deleted ones flagged. */
    @GET("v1/coach/club/{club_id}/client")
    suspend fun getClients(@Path("club_id") clubId: Long, @Query("sync_from") syncFrom: Long): Response<CoachClientGetResponse>

    /** Adds a client the coach made on the phone; the answer holds the client's member id. */
    @POST("v1/coach/club/{club_id}/client")
    suspend fun addClient(@Path("club_id") clubId: Long, @Body client: CoachClientJsonModel): Response<CoachClientPostResponse>

    /** Sets a client's picture (a JPEG, base64); the answer is the client with its new avatar. */
    @PUT("v1/coach/member/{member_id}/picture")
    suspend fun uploadPicture(@Path("member_id") memberId: Long, @Body picture: MemberPictureJsonModel): Response<CoachClientPostResponse>

    /** Sends a client without an account the invitation to the app. */
    @POST("v1/coach/member/{member_id}/invite")
    fun sendInvite(@Path("member_id") memberId: Long): Call<CoachClientPostResponse>

    /** Asks for the key with which the coach activates a client's account by hand. */
    @POST("v1/coach/member/{member_id}/activation")
    fun requestActivation(@Path("member_id") memberId: Long): Call<ActivationKeyResponse>

    /** Sets whether a club member is pro, from when and until when (seconds; null: open). */
    @PUT("v1/coach/member/{member_id}/pro")
    suspend fun updatePro(@Path("member_id") memberId: Long, @Body pro: ClubMemberProJsonModel): Response<ClubMemberProResponse>
}

/** A club member's pro membership as the coach API takes it. */
data class ClubMemberProJsonModel(val is_pro: Int, val pro_start: Long?, val pro_end: Long?) : velrato.android.common.data.api.jsonModel.JsonModel

/** The pro membership the server stored. */
class ClubMemberProResponse(val result: ClubMemberProJsonModel?)

/** The answer to an activation request. */
class ActivationKeyResponse(val result: ActivationKeyJsonModel?)

/**
 * The key the coach uses to activate the client's account by hand. It is null when the answer
 * carries none, and the field name is the JSON name.
 */
data class ActivationKeyJsonModel(val activation_key: String?) : velrato.android.common.data.api.jsonModel.JsonModel

/** A client's picture as the coach API takes it. */
data class MemberPictureJsonModel(val picture: String) : velrato.android.common.data.api.jsonModel.JsonModel

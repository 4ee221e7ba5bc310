package velrato.android.qr_code_check_in.model

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The QR code service: a ready check-in code from the club's external provider, and the member's
 * Resamania identification. Both take the user's v3 token as "<type> <token>".
 */
interface QrCodeApiClient {

    /**
     * Returns a Response, not the body: an error status is a value to check, not an exception.
     */
    @GET("club/{club_id}/member/{member_id}/external")
    suspend fun getExternalQrCode(
        @Header("Authorization") token: String,
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
    ): Response<QrCodeResponse>

    /**
     * Network failures still throw; only an HTTP error status comes back in the Response.
     */
    @GET("club/{club_id}/member/{member_id}/resamania")
    suspend fun getResamaniaQrCodeInformation(
        @Header("Authorization") finalToken: String,
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
        @Query("language") languageCode: String,
    ): Response<ResamaniaResponse>
}

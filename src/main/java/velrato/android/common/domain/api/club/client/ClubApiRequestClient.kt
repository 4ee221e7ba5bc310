package velrato.android.common.domain.api.club.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditHistoryJsonModel
import velrato.android.coaching.domain.api.credit.response.ClubMemberCreditHistoryGetResponse
import velrato.android.coaching.domain.api.credit.response.ClubMemberCreditHistoryPutResponse
import velrato.android.common.domain.api.club.response.ClubsGetResponse

/**
 * Retrofit endpoints of the platform API for club request; its callers add the calls they make.
 */
interface ClubApiRequestClient {

    /** The clubs of the signed-in user. */
    @GET("v1/user/current/club")
    suspend fun getClubs(): Response<ClubsGetResponse>

    @GET("v1/club/{club_id}/member/{member_id}/credit/{credit_id}/history")
    suspend fun getClubMemberCreditHistory(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
        @Path("credit_id") creditId: Long,
    ): Response<ClubMemberCreditHistoryGetResponse>

    @PUT("v1/club/{club_id}/member/{member_id}/credit/{credit_id}/history")
    suspend fun putClubMemberCreditHistory(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
        @Path("credit_id") creditId: Long,
        @Body change: ClubMemberCreditHistoryJsonModel,
    ): Response<ClubMemberCreditHistoryPutResponse>
}

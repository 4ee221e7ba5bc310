package velrato.android.coaching.domain.api.clubmember.coaches.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The coaches a club member is connected with, each known by the coach's member id.
 */
interface ClubMemberCoachesApiClient {

    /**
     * The answer lists ended connections as well, with deleted set to 1.
     */
    @GET("v1/club/{club_id}/member/{user_id}/coach")
    suspend fun getCoaches(@Path("club_id") clubId: Long, @Path("user_id") userId: Long): Response<ClubMemberCoachesGetResponse>

    /**
     * The coach's member id goes in both the path and the body. The answer has no body.
     */
    @PUT("v1/club/{club_id}/member/{user_id}/coach/{coach_member_id}")
    suspend fun connect(
        @Path("club_id") clubId: Long,
        @Path("user_id") userId: Long,
        @Path("coach_member_id") coachMemberId: Long,
        @Body coach: ClubMemberCoachJsonModel
    ): Response<Unit>

    /**
     * Ends the connection. The answer has no body.
     */
    @DELETE("v1/club/{club_id}/member/{user_id}/coach/{coach_member_id}")
    suspend fun disconnect(
        @Path("club_id") clubId: Long,
        @Path("user_id") userId: Long,
        @Path("coach_member_id") coachMemberId: Long
    ): Response<Unit>
}

/** One connection: the coach's member id, flagged when it was ended. */
class ClubMemberCoachJsonModel(val coach_member_id: Long, val deleted: Int? = null)

/**
 * A null result means there are no connections.
 */
class ClubMemberCoachesGetResponse(val result: List<ClubMemberCoachJsonModel>?)

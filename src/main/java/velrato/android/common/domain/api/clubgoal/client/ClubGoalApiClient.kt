package velrato.android.common.domain.api.clubgoal.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import velrato.android.common.domain.api.clubgoal.response.ClubGoalsGetResponse

/**
 * Retrofit endpoints of the platform API for club goal; its callers add the calls they make.
 */
interface ClubGoalApiClient {

    /** The training goals a club offers. */
    @GET("v1/club/{club_id}/goal")
    suspend fun getClubGoals(@Path("club_id") clubId: Long): Response<ClubGoalsGetResponse>
}

package velrato.android.common.domain.api.fitpoints.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.api.fitpoints.jsonmodel.LeaderboardEntryJsonModel
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel

/**
 * Retrofit endpoints of the fitpoints service.
 */
interface FitpointsApiClient {

    /** A page of the club's leaderboard for the timeframe, best first. */
    @GET("clubs/{club_id}/leaderboard/{timeframe}")
    suspend fun getLeaderboard(
        @Path("club_id") clubId: Long,
        @Path("timeframe") timeframe: String,
        @Query("offset") index: Int,
        @Query("limit") limit: Int
    ): Response<V2ApiRepository.ListResponse<LeaderboardEntryJsonModel>>

    /** The user's own place on the club's leaderboard for the timeframe. */
    @GET("clubs/{club_id}/leaderboard/{timeframe}/{user_id}")
    suspend fun getUserLeaderboardStats(
        @Path("club_id") clubId: Long,
        @Path("timeframe") timeframe: String,
        @Path("user_id") userId: Long
    ): Response<V2ApiRepository.SingleResponse<LeaderboardEntryJsonModel>>

    /** Whether the user's name and picture are left out of the club's leaderboards. */
    @PUT("users/{user_id}/privacy")
    suspend fun updatePrivacy(@Path("user_id") userId: Long, @Body privacy: Map<String, Boolean>): Response<Unit>

    /** The fitpoints the user's training sessions earned, by session guid. */
    @GET("users/{user_id}/training-sessions")
    suspend fun getTrainingSessionFitpoints(@Path("user_id") userId: Long): Response<V2ApiRepository.ListResponse<TrainingSessionJsonModel>>

    /** Hands the fitpoints of a finished training session to the service. */
    @POST("users/{user_id}/training-sessions")
    suspend fun saveTrainingSessionFitpoints(
        @Path("user_id") userId: Long,
        @Body session: TrainingSessionJsonModel
    ): Response<V2ApiRepository.SingleResponse<TrainingSessionJsonModel>>
}

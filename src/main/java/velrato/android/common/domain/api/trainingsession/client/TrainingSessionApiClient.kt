package velrato.android.common.domain.api.trainingsession.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel

/**
 * Retrofit endpoints of the services for a user's training sessions.
 */
interface TrainingSessionApiClient {

    /** The user's sessions, the deleted ones flagged. */
    @GET("users/{user_id}/training-sessions")
    suspend fun getTrainingSessions(@Path("user_id") userId: Long): Response<V2ApiRepository.ListResponse<TrainingSessionJsonModel>>

    /** Stores the session over the one of its guid and answers it with the server's id. */
    @POST("users/{user_id}/training-sessions")
    suspend fun saveTrainingSession(
        @Path("user_id") userId: Long,
        @Body session: TrainingSessionJsonModel
    ): Response<V2ApiRepository.SingleResponse<TrainingSessionJsonModel>>
}

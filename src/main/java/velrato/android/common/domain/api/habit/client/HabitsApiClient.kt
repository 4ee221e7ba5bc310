package velrato.android.common.domain.api.habit.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.api.habit.jsonmodel.HabitJsonModel

/**
 * Retrofit endpoints of the habits service (the services' common root).
 */
interface HabitsApiClient {

    /** The user's habits changed since [syncFrom] (ms; 0 for all). */
    @GET("habits")
    suspend fun getHabits(@Query("sync_from") syncFrom: Long): Response<V2ApiRepository.ListResponse<HabitJsonModel>>

    /** Stores a habit: over the one of its guid, or as a new one with a guid of its own when it has none. */
    @POST("habits")
    suspend fun saveHabit(@Body habit: HabitJsonModel): Response<V2ApiRepository.SingleResponse<HabitJsonModel>>
}

package velrato.android.virtuagym.domain.api.clubevent.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.data.api.jsonModel.JsonModel

/** A club event a user takes part in, as the platform API gives it; times in seconds, flags 0 or 1. */
class ClubEventJsonModel(
    val guid: String,
    val id: Long?,
    val start_time: String?,
    val end_time: String?,
    val start_date: Long,
    val end_date: Long,
    val all_day: Int?,
    val timestamp_edit: Long,
    val deleted: Int?,
) : JsonModel

/**
 * A missing result is read as an empty page by ClubEventRequester.
 */
class ClubEventsResponse(val result: List<ClubEventJsonModel>?)

/** The platform API's club events of a user, a page at a time. */
interface ClubEventApiClient {

    /**
     * The offset counts events, not pages. The timestamp_end value bounds which events come back,
     * in seconds.
     */
    @GET("v1/user/{userId}/event")
    suspend fun getEvents(
        @Path("userId") userId: Long,
        @Query("timestamp_end") endTimestamp: Long,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): Response<ClubEventsResponse>
}

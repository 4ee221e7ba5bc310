package velrato.android.common.domain.api.scheduleflexible.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel

/**
 * The booked and waiting events; result is null, not empty, when the answer lacks the list.
 */
class FlexibleScheduleEventsResponse(val result: List<FlexibleScheduleEventJsonModel>?)

/** The platform API's flexible schedule events of the signed-in user. */
interface FlexibleScheduleApiClient {

    /** The events the user booked or waits for. */
    @GET("v1/user/current/flexibleschedule/booked")
    suspend fun getBookedEvents(): Response<FlexibleScheduleEventsResponse>
}

/*
 * Suspending Retrofit calls for the user's clubs, a member's credit history, joining and leaving
 * schedule events, and the flexible schedule's events, settings, waiting list and bookings. It
 * also declares the two wrapper bodies that the flexible schedule calls return. Each call returns
 * the raw Retrofit Response, so checking the status is left to the caller. ClubRequesterRepository
 * does this with bodyOrThrow for the clubs and with its own toApiResponse for joining and leaving.
 */
package velrato.android.common.domain.api.club.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditHistoryJsonModel
import velrato.android.coaching.domain.api.credit.response.ClubMemberCreditHistoryGetResponse
import velrato.android.coaching.domain.api.credit.response.ClubMemberCreditHistoryPutResponse
import velrato.android.common.domain.api.club.response.ClubsGetResponse
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventSettingsJsonModel
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/**
 * Wrapper for the flexible schedule event call; result is null when the body carries no event.
 */
class FlexibleScheduleEventGetResponse(val result: FlexibleScheduleEventJsonModel?)

/**
 * Wrapper for the flexible schedule settings call; result is nullable in the same way.
 */
class FlexibleScheduleSettingsGetResponse(val result: FlexibleScheduleEventSettingsJsonModel?)

/**
 * Retrofit endpoints of the platform API for club request; its callers add the calls they make.
 */
interface ClubApiRequestClient {

    /** The clubs of the signed-in user. */
    @GET("v1/user/current/club")
    suspend fun getClubs(): Response<ClubsGetResponse>

    /**
     * History of one credit of one member in one club; the three ids fill the path in that order.
     */
    @GET("v1/club/{club_id}/member/{member_id}/credit/{credit_id}/history")
    suspend fun getClubMemberCreditHistory(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
        @Path("credit_id") creditId: Long,
    ): Response<ClubMemberCreditHistoryGetResponse>

    /**
     * Sends a change to the same history path as the GET above, with the change as the body; the
     * answer parses into its own put response type.
     */
    @PUT("v1/club/{club_id}/member/{member_id}/credit/{credit_id}/history")
    suspend fun putClubMemberCreditHistory(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
        @Path("credit_id") creditId: Long,
        @Body change: ClubMemberCreditHistoryJsonModel,
    ): Response<ClubMemberCreditHistoryPutResponse>

    /** Books the signed-in user into a schedule event. */
    @PUT("v1/event/{event_id}/join")
    suspend fun joinEvent(@Path("event_id") eventId: String, @Body body: ScheduleEventJoinRequestBody): Response<ResponseBody>

    /** Cancels the signed-in user's booking of a schedule event, for the reason given. */
    @PUT("v1/event/{event_id}/leave")
    suspend fun leaveEvent(@Path("event_id") eventId: String, @Body body: ScheduleEventJoinRequestBody): Response<ResponseBody>

    /** An event of the club's flexible schedule, as the signed-in member sees it. */
    @GET("v1/club/{club_id}/flexibleschedule/event/{event_id}")
    suspend fun getFlexibleScheduleEvent(
        @Path("club_id") clubId: Long,
        @Path("event_id") eventId: String,
    ): Response<FlexibleScheduleEventGetResponse>

    /** The booking windows of the club's flexible schedule. */
    @GET("v1/club/{club_id}/flexibleschedule/settings")
    suspend fun getFlexibleScheduleSettings(@Path("club_id") clubId: Long): Response<FlexibleScheduleSettingsGetResponse>

    /**
     * Puts the member on the event's waiting list. The member id is an Int here, and the body is a
     * map of string keys to ints, serialized by the configured converter.
     */
    @PUT("v1/club/{club_id}/flexibleschedule/event/{event_id}/waitinglist/{member_id}")
    suspend fun joinWaitingList(
        @Path("club_id") clubId: Long,
        @Path("event_id") eventId: String,
        @Path("member_id") memberId: Int,
        @Body body: Map<String, Int>,
    ): Response<ResponseBody>

    /**
     * Removes the member from the same waiting-list path with DELETE; no body is sent.
     */
    @DELETE("v1/club/{club_id}/flexibleschedule/event/{event_id}/waitinglist/{member_id}")
    suspend fun leaveWaitingList(
        @Path("club_id") clubId: Long,
        @Path("event_id") eventId: String,
        @Path("member_id") memberId: Int,
    ): Response<ResponseBody>

    /**
     * Cancels the member's booking of a flexible schedule event. Here the member id is a String,
     * while the waiting-list calls take an Int.
     */
    @DELETE("v1/club/{club_id}/flexibleschedule/event/{event_id}/booking/{member_id}")
    suspend fun cancelBooking(
        @Path("club_id") clubId: Long,
        @Path("event_id") eventId: String,
        @Path("member_id") memberId: String,
    ): Response<ResponseBody>
}

package velrato.android.common.domain.api.club.repository

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody
import retrofit2.Response
import okhttp3.ResponseBody
import javax.inject.Inject

/**
 * Downloads the user's clubs from the platform API, each with its features and subscribed content,
 * and books and cancels the user's schedule events.
 */
open class ClubRequesterRepository @Inject constructor() : IClubRequester {

    /**
     * These fields are set after construction, so a repository built without injection throws on
     * first use.
     */
    @Inject lateinit var clubMapper: ClubMapper
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var userDetails: UserDetails

    /** The request is made on subscription; an error status fails the single with the server's answer. */
    override fun requestClubs(): Single<List<Club>> = Single.fromCallable {
        // runBlocking makes the suspend call synchronous inside fromCallable, so it runs on, and
        // blocks, whichever thread subscribes.
        val response = runBlocking { retrofitApiClient.clubApiRequestClient.getClubs() }.bodyOrThrow()
        // A missing result list maps to no clubs rather than an error.
        clubMapper.fromJsonModels(response.result.orEmpty())
    }

    /** Books the user into the event; an error status fails the single with the server's answer. */
    fun joinEvent(eventId: String): Single<ApiResponse> = Single.fromCallable {
        runBlocking { retrofitApiClient.clubApiRequestClient.joinEvent(eventId, ScheduleEventJoinRequestBody()) }.toApiResponse()
    }

    /** Cancels the user's booking of the event, for [reason]. */
    fun leaveEvent(eventId: String, reason: String): Single<ApiResponse> = Single.fromCallable {
        // The reason travels in the request body, built the same way joinEvent builds its body
        // with no reason.
        runBlocking { retrofitApiClient.clubApiRequestClient.leaveEvent(eventId, ScheduleEventJoinRequestBody(reason)) }.toApiResponse()
    }

    private fun Response<ResponseBody>.toApiResponse(): ApiResponse {
        // raw().request is the request as it was sent, so the URL and method are those of this
        // call.
        val request = raw().request
        // On failure the error body is read, so the server's answer reaches HttpError. string()
        // consumes the body, so it can be read only once; no body gives an empty string.
        val body = (if (isSuccessful) body() else errorBody())?.string().orEmpty()
        val response = ApiResponse(code(), message(), body, request.url.toString(), request.method)
        // Throwing inside fromCallable turns an error status into onError, so the single never
        // emits a failed response.
        if (!response.isSuccessful) throw HttpError(response)
        return response
    }
}

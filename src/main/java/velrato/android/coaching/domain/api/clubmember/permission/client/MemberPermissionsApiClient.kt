/*
 * Declares one suspend GET that Retrofit turns into a request for a coach member's permissions.
 * The user id goes in a query parameter, and the answer is a list wrapper.
 */
package velrato.android.coaching.domain.api.clubmember.permission.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.clubmember.permission.jsonmodel.MemberPermissionJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/**
 * Retrofit endpoint of what the club lets a member (a coach) do.
 */
interface MemberPermissionsApiClient {

    @GET("v1/coach/member/{member_id}/permission")
    suspend fun get(@Path("member_id") memberId: Long, @Query("user_id") userId: Int): Response<MemberPermissionsGetResponse>

    /**
     * Nested, so callers name it MemberPermissionsApiClient.MemberPermissionsGetResponse.
     */
    class MemberPermissionsGetResponse(override val result: List<MemberPermissionJsonModel>?) : GetResponseWithListResult<MemberPermissionJsonModel>()
}

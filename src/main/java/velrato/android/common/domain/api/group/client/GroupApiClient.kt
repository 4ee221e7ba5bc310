package velrato.android.common.domain.api.group.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.common.domain.api.group.response.GroupsGetResponse

/**
 * Retrofit endpoints of the platform API for group; its callers add the calls they make.
 */
interface GroupApiClient {

    /** The community groups the user has joined. */
    @GET("v1/group/joined")
    suspend fun getJoinedGroups(): Response<GroupsGetResponse>
}

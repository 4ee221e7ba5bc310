package velrato.android.common.domain.api.group.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import velrato.android.common.domain.api.group.response.GroupsGetResponse
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.api.userprofile.response.SocialUpdatesGetResponse

/**
 * Retrofit endpoints of the platform API for group; its callers add the calls they make.
 */
interface GroupApiClient {

    /** The community groups the user has joined. */
    @GET("v1/group/joined")
    suspend fun getJoinedGroups(): Response<GroupsGetResponse>

    /** The posts of a group. */
    @GET("v1/group/{group_id}/social_update")
    suspend fun getGroupSocialUpdates(@Path("group_id") groupId: Int): Response<SocialUpdatesGetResponse>

    /** Posts to a group. */
    @POST("v1/group/{group_id}/social_update")
    suspend fun postGroupSocialUpdate(@Path("group_id") groupId: Int, @Body post: SocialUpdateJsonModel): Response<ResponseBody>
}

package velrato.android.common.domain.api.userprofile.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import velrato.android.common.domain.api.userprofile.response.UserProfileGetResponse
import velrato.android.common.domain.api.userprofile.response.UserProfilesGetResponse
import velrato.android.common.domain.api.userprofile.response.SocialUpdatesGetResponse

/**
 * Retrofit endpoints of the platform API for user profile; its callers add the calls they make.
 */
interface UserProfileApiClient {

    /**
     * Any member's profile, with the signed-in user's relation to that member (following, friend,
     * blocked); the wrapped result may be null.
     */
    @GET("v1/user/profile/{user_id}")
    suspend fun getUserProfile(@Path("user_id") userId: Int): Response<UserProfileGetResponse>

    /** Stores the user's own profile as edited. */
    @PUT("v1/user/profile/{user_id}")
    suspend fun updateUserProfile(@Path("user_id") userId: Int, @Body profile: UserProfileJsonModel): Response<UserProfileGetResponse>

    /** The members of a list of the member's: "followers", "following" or "likers". */
    @GET("v1/user/{user_id}/{list}")
    suspend fun getUsers(@Path("user_id") userId: Int, @Path("list") list: String): Response<UserProfilesGetResponse>

    /** The member's social updates of one kind: "posts" or "updates". */
    @GET("v1/user/{user_id}/social_update/{kind}")
    suspend fun getSocialUpdates(@Path("user_id") userId: Int, @Path("kind") kind: String): Response<SocialUpdatesGetResponse>

    /** Asks the member for friendship (which follows the member). */
    /** Adds a post to the user's own posts. */
    @POST("v1/user/{user_id}/social_update/posts")
    suspend fun postSocialUpdate(@Path("user_id") userId: Int, @Body post: velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel): Response<ResponseBody>

    /**
     * Sends the member a friend request; the map's entries make up the request body, so the keys
     * must be the ones the endpoint reads.
     */
    @POST("v1/user/{user_id}/friend_request")
    suspend fun addFriend(@Path("user_id") userId: Int, @Body body: Map<String, Int>): Response<ResponseBody>

    /** Accepts the member's friend request. */
    @PUT("v1/user/{user_id}/friend_request")
    suspend fun acceptFriendRequest(@Path("user_id") userId: Int, @Body body: Map<String, Boolean>): Response<ResponseBody>

    /** Reports the member to the platform's moderators. */
    @POST("v1/user/{user_id}/report")
    suspend fun reportUser(@Path("user_id") userId: Int, @Body body: Map<String, Int>): Response<ResponseBody>
}

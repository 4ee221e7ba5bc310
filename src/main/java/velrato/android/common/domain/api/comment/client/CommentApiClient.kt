/*
 * Suspending Retrofit calls for the comments of a social update: list them, add one, delete one,
 * and like a comment. Each returns the raw Response, so callers check the status themselves.
 */
package velrato.android.common.domain.api.comment.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import velrato.android.common.domain.api.comment.jsonmodel.CommentJsonModel
import velrato.android.common.domain.api.comment.jsonmodel.CommentsGetResponse

/**
 * Retrofit endpoints of the platform API for comment; its callers add the calls they make.
 */
interface CommentApiClient {

    /**
     * Lists the comments of one social update post.
     */
    @GET("v1/social_update/{post_id}/comment")
    suspend fun getComments(@Path("post_id") postId: Long): Response<CommentsGetResponse>

    /**
     * Posts a new comment to the post; the answer comes back as a raw body.
     */
    @POST("v1/social_update/{post_id}/comment")
    suspend fun addComment(@Path("post_id") postId: Long, @Body comment: CommentJsonModel): Response<ResponseBody>

    /**
     * Deletes one comment of the post, named by both ids.
     */
    @DELETE("v1/social_update/{post_id}/comment/{comment_id}")
    suspend fun deleteComment(@Path("post_id") postId: Long, @Path("comment_id") commentId: Long): Response<ResponseBody>

    /** Likes (or no longer likes) a comment. */
    @PUT("v1/comment/{comment_id}/like")
    suspend fun likeComment(@Path("comment_id") commentId: Long, @Body body: Map<String, Boolean>): Response<ResponseBody>
}

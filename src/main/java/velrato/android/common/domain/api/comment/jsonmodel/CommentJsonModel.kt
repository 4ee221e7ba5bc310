/*
 * JSON model of a comment and of the comments list body, with a conversion to the domain Comment.
 */
package velrato.android.common.domain.api.comment.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.model.comment.Comment
import velrato.android.networking.api.response.GetResponseWithListResult

/** A comment as the server sends it; a deleted one comes with "deleted" set. */
data class CommentJsonModel(
    val id: Long = 0,
    @Json(name = "user_id") val userId: Int = 0,
    @Json(name = "user_name") val userName: String? = null,
    val avatar: String? = null,
    val text: String? = null,
    val timestamp: Long = 0,
    val deleted: Int = 0
) : JsonModel {
    /**
     * A null user name and null text become empty strings, the avatar stays nullable, and the
     * deleted flag is dropped.
     */
    fun toComment() = Comment(id, userId, userName.orEmpty(), avatar, text.orEmpty(), timestamp)
}

/**
 * Body of the comments list call; result is nullable.
 */
data class CommentsGetResponse(override val result: List<CommentJsonModel>?) : GetResponseWithListResult<CommentJsonModel>()

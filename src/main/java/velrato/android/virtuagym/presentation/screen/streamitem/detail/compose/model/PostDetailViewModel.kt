package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model

import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.domain.api.comment.client.CommentApiClient
import velrato.android.common.domain.api.comment.jsonmodel.CommentJsonModel
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.model.comment.Comment
import velrato.android.common.presentation.base.BaseViewModel

/**
 * A post's detail: loads its comments from the server, sends the user's comment ([ownUserId],
 * [ownName]), likes comments and deletes the user's own.
 */
class PostDetailViewModel(
    post: SocialUpdateJsonModel,
    private val commentApiClient: CommentApiClient,
    private val ownUserId: Int,
    private val ownName: String
) : BaseViewModel<PostDetailState>(MutableStateFlow(PostDetailState(post))) {

    private val postId = post.id

    suspend fun loadComments() {
        val response = runCatching { commentApiClient.getComments(postId) }.getOrNull()?.takeIf { it.isSuccessful } ?: return
        val comments = response.body()?.result.orEmpty().filter { it.deleted == 0 }.sortedBy { it.timestamp }.map { it.toComment() }
        updateState(state.value.copy(comments = comments))
    }

    fun updateCommentText(text: String) = updateState(state.value.copy(commentText = text))

    /** Sends the comment written (when there is one) and shows the comments with it. */
    suspend fun sendComment() {
        val text = state.value.commentText.trim()
        if (text.isEmpty()) return
        val comment = CommentJsonModel(userId = ownUserId, userName = ownName, text = text, timestamp = System.currentTimeMillis() / 1000)
        if (runCatching { commentApiClient.addComment(postId, comment).isSuccessful }.getOrDefault(false)) {
            updateState(state.value.copy(commentText = ""))
            loadComments()
        }
    }

    suspend fun likeComment(commentId: Long, liked: Boolean) {
        runCatching { commentApiClient.likeComment(commentId, mapOf("liked" to liked)) }
    }

    /** Deletes [comment] when it is the user's own. */
    suspend fun deleteComment(comment: Comment) {
        if (comment.userId != ownUserId) return
        if (runCatching { commentApiClient.deleteComment(postId, comment.id).isSuccessful }.getOrDefault(false)) loadComments()
    }
}

package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model

import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.model.comment.Comment

/** A post with its comments, oldest first, and the comment being written. */
data class PostDetailState(
    val post: SocialUpdateJsonModel,
    val comments: List<Comment> = emptyList(),
    val commentText: String = ""
)

/*
 * Draws one comment as a row of avatar, name, text and like button, and passes every interaction
 * to the caller's lambdas. The like label follows a state that is held locally and keyed to the
 * comment's id, not a value stored on the comment. A tap on the like button runs a
 * DialogActionHandler built from that state, primaryAction and the comment.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import velrato.android.common.domain.model.comment.Comment
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.dialog.DialogActionHandler
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.pro.duplex.R

/**
 * One comment: the writer's picture and name ([primaryItemAction] on a tap), the text, and a like
 * that toggles ([primaryAction] with the comment's id and whether it is liked now); a long press
 * hands the comment to [secondaryItemAction]. [secondaryAction] takes the comment's id and a flag
 * for the row's second action, which this row doesn't show.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
@JvmName("CommentRow")
fun CommentRow(
    comment: Comment,
    imageLoader: ImageLoader,
    primaryColor: Color,
    secondaryColor: Color,
    deeplinkHandler: DeeplinkHandler,
    modifier: Modifier,
    index: Int,
    primaryAction: (Long, Boolean) -> Unit,
    secondaryAction: (Long, Boolean) -> Unit,
    primaryItemAction: (Comment) -> Unit,
    secondaryItemAction: (Comment) -> Unit,
) {
    // The state starts as not liked, whatever the comment says. Keying remember on comment.id
    // resets it when the row is reused for a different comment.
    val liked = remember(comment.id) { mutableStateOf(false) }
    // The click handler is empty, so only a long press on the row does anything; it passes the
    // whole comment to secondaryItemAction.
    Row(modifier.combinedClickable(onClick = {}, onLongClick = { secondaryItemAction(comment) }).padding(16.dp, 8.dp)) {
        // The avatar URL comes from the image loader at community thumbnail quality and is clipped
        // to a 40 dp circle.
        AsyncImage(
            model = imageLoader.buildImageUrl(comment.avatar, ImageQualityPath.COMMUNITY_THUMB_220_220), contentDescription = null,
            modifier = Modifier.size(40.dp).clip(CircleShape)
        )
        Column(Modifier.padding(start = 12.dp)) {
            // Only the name is tappable for primaryItemAction. The comment text is not.
            Text(comment.userName, fontWeight = FontWeight.Bold, color = primaryColor, modifier = Modifier.combinedClickable { primaryItemAction(comment) })
            Text(comment.text)
            // A new DialogActionHandler is built on every tap from the liked state, the number 2,
            // primaryAction and the comment, and is invoked immediately.
            TextButton(onClick = { DialogActionHandler(liked, 2, primaryAction, comment).invoke() }) {
                // The label reads liked.value, so a change to that state recomposes the button
                // with the other string.
                Text(stringResource(if (liked.value) R.string.post_detail_liked else R.string.post_detail_like), color = secondaryColor)
            }
        }
    }
}

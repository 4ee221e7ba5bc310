package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.CommentRow
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel
import velrato.android.virtuagym.pro.duplex.R

/**
 * The post's text over its comments (a tap on a name opens the writer's profile, a long press
 * deletes the user's own comment) and a field to comment, sent when [enabled].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@JvmName("PostDetailScreen")
fun PostDetailScreen(
    state: PostDetailState,
    sheetState: SheetState,
    activity: PostDetailActivity,
    viewModel: PostDetailViewModel,
    fitnessImageInteractor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
    enabled: Boolean,
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    color: Color,
) {
    LaunchedEffect(viewModel) { viewModel.loadComments() }
    Column(Modifier.fillMaxSize()) {
        Text(state.post.text.orEmpty(), modifier = Modifier.padding(16.dp))
        LazyColumn(Modifier.weight(1f)) {
            itemsIndexed(state.comments) { index, comment ->
                CommentRow(
                    comment, activity.imageLoader, color, Color.Gray, activity.deeplinkHandler, Modifier.fillMaxWidth(), index,
                    { id: Long, liked: Boolean -> coroutineScope.launch { viewModel.likeComment(id, liked) } },
                    { _: Long, _: Boolean -> },
                    { writer -> activity.navigator.openProfileDetails(writer.userId) },
                    { own -> coroutineScope.launch { viewModel.deleteComment(own) } },
                )
            }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = state.commentText, onValueChange = viewModel::updateCommentText, modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(R.string.post_detail_write_comment)) }
            )
            TextButton(
                enabled = enabled && state.commentText.isNotBlank(),
                onClick = {
                    keyboardController?.hide()
                    coroutineScope.launch { viewModel.sendComment() }
                }
            ) { Text(stringResource(R.string.post_detail_send), color = color) }
        }
    }
}

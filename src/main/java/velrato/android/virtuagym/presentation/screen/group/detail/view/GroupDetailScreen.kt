/*
 * Draws a group's detail with Compose, reading the state of GroupDetailViewModel and the services
 * held by the host GroupDetailActivity. GroupDetailContent starts the load once per id, then fills
 * a lazy list whose rows follow the load's progress: the state row first, then, once the group has
 * been read from the device, its name, header, new-post button, empty state and posts.
 * GroupDetailImage and GroupHeader draw single parts that act through a callback or a deeplink.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity
import velrato.android.virtuagym.pro.duplex.R

/**
 * The detail of group [id] titled [pageTitle] in its host, [GroupDetailActivity]: a back arrow when
 * the screen [canPop], the group's image, name and header, a new post (unless the group is
 * restricted), then its posts or the empty state.
 */
@Composable
fun GroupDetailContent(pageTitle: String, canPop: Boolean, deeplinkHandler: DeeplinkHandler, id: Long) {
    // The cast means this composable works only inside GroupDetailActivity; any other host makes
    // it throw ClassCastException.
    val activity = LocalContext.current as GroupDetailActivity
    val viewModel = activity.viewModel
    // Keyed on id, the load runs once per group instead of on every recomposition, and it is
    // cancelled when the content leaves composition.
    LaunchedEffect(id) { viewModel.load(id.toInt()) }
    val state = viewModel.collectState()
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (canPop) TextButton(onClick = { GroupDetailFunction(activity, 1).invoke() }) { Text("←") }
            Text(pageTitle, Modifier.padding(16.dp))
        }
        LazyColumn(Modifier.fillMaxSize()) {
            item { GroupDetailStateContent(state, activity.imageLoader, viewModel).invoke(this, currentComposer, 0) }
            // Returns from the list's builder, so while no group has been read (not stored yet or
            // not found), only the first row shows.
            val group = state.group ?: return@LazyColumn
            item { GroupNameText(group).invoke(this, currentComposer, 0) }
            item { GroupHeaderContent(state, group, deeplinkHandler, group.clubId).invoke(this, currentComposer, 0) }
            if (!group.isRestricted()) {
                item {
                    // The composer gets the group's id as "extra_group_id".
                    TextButton(onClick = { activity.startActivity(Intent(activity, ComposePostActivity::class.java).putExtra("extra_group_id", group.id)) }) {
                        Text(stringResource(R.string.compose_post_post))
                    }
                }
            }
            // load sets a message only when the group has no posts, so a list with posts has no
            // empty-state row.
            if (state.emptyState.textResId != null) {
                item { EmptyStateContent(state, 0L, false).invoke(this, currentComposer, 0) }
            }
            // The view model has already sorted the posts newest first.
            items(state.posts) { post ->
                Column(Modifier.fillMaxWidth().clickable { activity.startActivity(PostDetailActivity.intent(activity, post)) }.padding(16.dp, 8.dp)) {
                    // post.timestamp is read as seconds.
                    Text(activity.dateFormatter.formatDate(Timestamp.fromSeconds(post.timestamp)), color = Color.Gray)
                    Text(post.text.orEmpty())
                }
            }
        }
    }
}

/** The group's header image; a tap calls [callback]. */
@Composable
fun GroupDetailImage(backgroundImageUrl: String?, id: Int, loader: ImageLoader, callback: () -> Unit) {
    AsyncImage(
        model = loader.buildImageUrl(backgroundImageUrl, ImageQualityPath.IMAGE_1280_720),
        contentDescription = stringResource(R.string.group_detail_image, id),
        contentScale = ContentScale.Crop,
        modifier = Modifier.fillMaxWidth().height(180.dp).clickable(onClick = callback)
    )
}

/**
 * The group's title; an admin (a group that is not restricted) also gets the link to manage the
 * club's groups.
 */
@Composable
fun GroupHeader(title: String?, isUserAdmin: Boolean, handler: DeeplinkHandler, clubId: Long) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        // A null title draws no text.
        title?.let { Text(it, color = Color.Gray) }
        if (isUserAdmin) {
            TextButton(onClick = { handler.handleDeeplink(Uri.parse("fitapp://${DeeplinkHandler.APP_HOST}/fitness/club/$clubId/groups"), title) }) {
                Text(stringResource(R.string.group_detail_manage))
            }
        }
    }
}

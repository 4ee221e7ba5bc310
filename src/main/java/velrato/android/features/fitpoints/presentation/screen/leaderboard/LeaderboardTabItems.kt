/*
 * Composable rows and headers for the leaderboard tab, all drawn from one LeaderboardState. The
 * header's period chips call LeaderboardViewModel.refresh, and the privacy notice calls
 * updatePrivacy; every other item only displays state. Member rows go through EntryRow, which
 * decides the shown name, the picture and whether the row can be clicked. Messages and spinners go
 * through Message and Spinner. Each item converts its Long bottomPadding to dp with toInt.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardPeriodOption
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.virtuagym.pro.duplex.R

// The leaderboard tab's list items (LeaderboardTabContent puts them in order); bottomPadding is
// the space in dp below each.

/** The title, the period choice and the way to the fitpoints explanation. */
@Composable
fun LeaderboardTabHeader(
    viewModel: LeaderboardViewModel,
    state: LeaderboardState,
    userId: Long,
    onEntryClick: () -> Unit,
    onRetryClick: () -> Unit
) {
    // This scope is tied to the header's place in the composition, so a refresh launched from a
    // chip is cancelled if the header leaves the screen.
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.leaderboard_title), fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Shows one chip per period, in the enum's declared order. Tapping any chip, even the
            // selected one, calls refresh, which resets the whole state and reloads the list from
            // the first page.
            LeaderboardPeriodOption.values().forEach { option ->
                FilterChip(
                    selected = option == state.periodOption,
                    onClick = { scope.launch { viewModel.refresh(option) } },
                    label = { Text(stringResource(option.titleResId)) }
                )
            }
        }
        Row {
            TextButton(onClick = onEntryClick) { Text(stringResource(R.string.leaderboard_how_it_works)) }
            // Retry appears when either the list or the user's own place failed; a null, Loading
            // or Success result hides it.
            if (state.entriesResult is ApiResult.Error || state.userPrivacy is ApiResult.Error) {
                TextButton(onClick = onRetryClick) { Text(stringResource(R.string.leaderboard_retry)) }
            }
        }
    }
}

/** The user's own place while the list has none, or why it could not be loaded. */
@Composable
fun LeaderboardUserPrivacyError(state: LeaderboardState, imageLoader: ImageLoader, onUserClick: (Long) -> Unit) {
    // The entry is copied to a local because userEntry is a computed getter, so Kotlin can only
    // smart-cast the local to non-null for EntryRow.
    val entry = state.userEntry
    // There are three outcomes. An Error shows the error message with no bottom padding. A null or
    // Loading result shows nothing. A Success shows the user's row.
    if (state.userPrivacy is ApiResult.Error || entry == null) {
        if (state.userPrivacy is ApiResult.Error) Message(stringResource(R.string.leaderboard_privacy_error), 0)
    } else {
        EntryRow(entry, imageLoader, isUser = true, bottomPadding = 0, onUserClick = onUserClick)
    }
}

/** Tells whether the user shows on the leaderboard, with the switch to change it. */
@Composable
fun LeaderboardPrivacyNotice(bottomPadding: Long, userId: Long, coroutineScope: CoroutineScope, viewModel: LeaderboardViewModel) {
    // This reads the view model's live state, not a passed-in state. A missing entry or a null
    // isHidden counts as visible, so the button then offers to hide.
    val hidden = viewModel.state.value.userEntry?.isHidden == true
    Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = bottomPadding.toInt().dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            stringResource(if (hidden) R.string.leaderboard_privacy_hidden else R.string.leaderboard_privacy_visible),
            Modifier.weight(1f)
        )
        // Sends the opposite of what is shown now. After a successful update, updatePrivacy
        // reloads the user's entry, which flips this text and button.
        TextButton(onClick = { coroutineScope.launch { viewModel.updatePrivacy(!hidden) } }) {
            Text(stringResource(if (hidden) R.string.leaderboard_privacy_show else R.string.leaderboard_privacy_hide))
        }
    }
}

@Composable
fun LeaderboardRefreshError(bottomPadding: Long) = Message(stringResource(R.string.leaderboard_refresh_error), bottomPadding)

@Composable
fun LeaderboardRefreshIndicator(bottomPadding: Long) = Spinner(bottomPadding)

/** The user's own row, pinned above the list when it is not among the first places. */
@Composable
fun LeaderboardCurrentUserRow(entry: LeaderboardEntry, imageLoader: ImageLoader, bottomPadding: Long, onUserClick: (Long) -> Unit) =
    EntryRow(entry, imageLoader, isUser = true, bottomPadding = bottomPadding, onUserClick = onUserClick)

@Composable
fun LeaderboardEntryItem(
    entries: List<LeaderboardEntry>,
    imageLoader: ImageLoader,
    bottomPadding: Long,
    state: LeaderboardState,
    onUserClick: (Long) -> Unit,
    index: Int
) {
    val entry = entries[index]
    // The user's row inside the list is found by userId, so it is bold and labelled as the user.
    // Until the user's own entry has loaded, no row in the list is marked this way.
    EntryRow(entry, imageLoader, isUser = entry.userId == state.userEntry?.userId, bottomPadding = bottomPadding, onUserClick = onUserClick)
}

@Composable
fun LeaderboardEmptyState(emptyMessage: Int, bottomPadding: Long) = Message(stringResource(emptyMessage), bottomPadding)

@Composable
fun LeaderboardListLoading(bottomPadding: Long) = Spinner(bottomPadding)

@Composable
fun LeaderboardListError(bottomPadding: Long) = Message(stringResource(R.string.leaderboard_list_error), bottomPadding)

@Composable
fun LeaderboardLoadMore(bottomPadding: Long) = Spinner(bottomPadding)

/**
 * A place: rank, picture, name and points. Hidden and private members show without name or
 * picture, and can't be opened.
 */
@Composable
private fun EntryRow(entry: LeaderboardEntry, imageLoader: ImageLoader, isUser: Boolean, bottomPadding: Long, onUserClick: (Long) -> Unit) {
    // A null flag counts as not set. For example, isHidden null with isPrivate true is still
    // anonymous.
    val anonymous = entry.isHidden == true || entry.isPrivate == true
    // isUser is checked first, so the user's own row reads as the user even when it is hidden or
    // private.
    val name = when {
        isUser -> stringResource(R.string.leaderboard_you)
        anonymous -> stringResource(R.string.leaderboard_hidden_member)
        else -> entry.name.orEmpty()
    }
    // Clicking is allowed for visible members and always for the user. This lets a hidden user
    // still open their own entry.
    Row(
        Modifier.fillMaxWidth()
            .clickable(enabled = !anonymous || isUser) { onUserClick(entry.userId) }
            .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp + bottomPadding.toInt().dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(entry.rank.toString(), fontWeight = FontWeight.Bold)
        // The picture is shown under the same condition that allows clicking, so anonymous members
        // never show an avatar.
        if (!anonymous || isUser) {
            AsyncImage(
                model = imageLoader.buildImageUrl(entry.avatar, ImageQualityPath.COMMUNITY_THUMB_220_220),
                contentDescription = null,
                modifier = Modifier.size(40.dp).clip(CircleShape)
            )
        }
        Text(name, Modifier.weight(1f), fontWeight = if (isUser) FontWeight.Bold else FontWeight.Normal)
        Text(stringResource(R.string.leaderboard_points, entry.points))
    }
}

/**
 * The top padding is always 16dp; only the bottom varies, with bottomPadding.
 */
@Composable
private fun Message(text: String, bottomPadding: Long) =
    Text(text, Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = bottomPadding.toInt().dp))

/**
 * Centres the progress indicator across the full width. Unlike Message, it has no side padding.
 */
@Composable
private fun Spinner(bottomPadding: Long) = Row(
    Modifier.fillMaxWidth().padding(top = 16.dp, bottom = bottomPadding.toInt().dp),
    horizontalArrangement = Arrangement.Center
) { CircularProgressIndicator() }

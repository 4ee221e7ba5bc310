/*
 * Lays out the profile's collapsing header from plain values and callbacks. It holds no state of
 * its own beyond a coroutine scope for pager scrolls. Every tap becomes either a HeaderClickAction
 * passed to onHeaderClick or a page index passed to onPageCycleButtonClicked. The cover and avatar
 * overlap in a fixed-height box, followed by the name, the lists row, an actions row driven by the
 * ownership and friendship flags, and a tab row that follows pagerState. Tab titles come from the
 * titleResId extension at the end.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel.HeaderClickAction
import velrato.android.virtuagym.pro.duplex.R

/**
 * The profile's header: the cover (a tap picks another when [isSelectCoverImageEnabled]), the
 * member's picture and name, the member's lists, the actions (the own profile: edit, settings and
 * the notification centre with [notificationCount] unread; another member's: ask or accept
 * friendship and report) and one tab per page, which [onPageCycleButtonClicked] loads.
 */
@Composable
fun UserProfileCollapsibleToolbar(
    userProfile: UserProfile,
    toolbarState: CollapsingToolbarScaffoldState,
    modifier: Modifier?,
    contentModifier: Modifier,
    avatarUrl: String?,
    coverUrl: String?,
    primaryColor: Color,
    secondaryColor: Color,
    pages: List<UserProfileViewModel.Page>,
    pagerState: PagerState,
    isOwnProfile: Boolean,
    isFollowing: Boolean,
    hasFriendConnection: Boolean,
    showPlaceholderAvatar: Boolean,
    isSelectCoverImageEnabled: Boolean,
    notificationCount: Int,
    onHeaderClick: (HeaderClickAction) -> Unit,
    onPageCycleButtonClicked: (Int) -> Unit,
) {
    // Tied to this composition, so a scroll started by a tab is cancelled if the header leaves
    // composition.
    val scope = rememberCoroutineScope()
    // A null modifier falls back to the plain Modifier.
    Column((modifier ?: Modifier).fillMaxWidth()) {
        // The box is 180dp and the cover 120dp. The 96dp avatar aligned bottom-start therefore
        // spans 84dp to 180dp and overlaps the cover by 36dp.
        Box(contentModifier.fillMaxWidth().height(180.dp)) {
            // Cropped to fill its area, with the primary colour behind it. The tap does nothing
            // while cover selection is off.
            AsyncImage(
                model = coverUrl, contentDescription = null, contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(120.dp).background(primaryColor)
                    .clickable(enabled = isSelectCoverImageEnabled) { onHeaderClick(HeaderClickAction.SELECT_COVER_IMAGE) }
            )
            // Light grey behind the placeholder avatar, the secondary colour otherwise. This tap
            // is always enabled.
            AsyncImage(
                model = avatarUrl, contentDescription = userProfile.displayName,
                modifier = Modifier.align(Alignment.BottomStart).padding(start = 16.dp).size(96.dp).clip(CircleShape)
                    .background(if (showPlaceholderAvatar) Color.LightGray else secondaryColor)
                    .clickable { onHeaderClick(HeaderClickAction.SHOW_LEADERBOARD_MEMBERS) }
            )
        }
        Text(userProfile.displayName, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp, 8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            HeaderButton(R.string.profile_followers, secondaryColor) { onHeaderClick(HeaderClickAction.SHOW_FOLLOWERS) }
            HeaderButton(R.string.profile_following, secondaryColor) { onHeaderClick(HeaderClickAction.SHOW_FOLLOWING) }
            HeaderButton(R.string.profile_likers, secondaryColor) { onHeaderClick(HeaderClickAction.SHOW_LIKERS) }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (isOwnProfile) {
                HeaderButton(R.string.profile_edit, secondaryColor) { onHeaderClick(HeaderClickAction.EDIT_PROFILE) }
                // On the own profile, settings sends the same action that report sends on another
                // member's profile.
                HeaderButton(R.string.profile_settings, secondaryColor) { onHeaderClick(HeaderClickAction.SETTINGS_OR_REPORT_USER) }
                TextButton(onClick = { onHeaderClick(HeaderClickAction.SHOW_NOTIFICATION_CENTER) }) {
                    // notificationCount fills the string's format argument.
                    Text(stringResource(R.string.profile_notifications, notificationCount), color = secondaryColor)
                }
            } else {
                // Not following shows add friend. Following without a friend connection shows
                // accept request. Following with one shows neither, leaving only report.
                if (!isFollowing) {
                    HeaderButton(R.string.profile_add_friend, secondaryColor) { onHeaderClick(HeaderClickAction.ADD_FRIEND) }
                } else if (!hasFriendConnection) {
                    HeaderButton(R.string.profile_accept_request, secondaryColor) { onHeaderClick(HeaderClickAction.ACCEPT_REQUEST) }
                }
                HeaderButton(R.string.profile_report_user, secondaryColor) { onHeaderClick(HeaderClickAction.SETTINGS_OR_REPORT_USER) }
            }
        }
        if (pages.isNotEmpty()) {
            // coerceIn needs a non-empty range (size - 1 would be -1), which the isNotEmpty guard
            // ensures. It clamps a pager page past the list: for example, page 4 with 3 pages
            // selects tab 2.
            ScrollableTabRow(selectedTabIndex = pagerState.currentPage.coerceIn(0, pages.size - 1), edgePadding = 0.dp) {
                // A tap reports the index first, then scrolls the pager inside the scope, because
                // scrollToPage suspends.
                pages.forEachIndexed { index, page ->
                    Tab(
                        selected = pagerState.currentPage == index,
                        onClick = {
                            onPageCycleButtonClicked(index)
                            scope.launch { pagerState.scrollToPage(index) }
                        },
                        text = { Text(stringResource(page.titleResId())) }
                    )
                }
            }
        }
    }
}

@Composable
private fun HeaderButton(textResId: Int, color: Color, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(stringResource(textResId), color = color) }
}

/**
 * An exhaustive when with no else branch, so a new Page value won't compile until it gets a title
 * here.
 */
internal fun UserProfileViewModel.Page.titleResId(): Int = when (this) {
    UserProfileViewModel.Page.PERFORMANCE -> R.string.profile_page_performance
    UserProfileViewModel.Page.CLUB -> R.string.profile_page_club
    UserProfileViewModel.Page.ACHIEVEMENTS -> R.string.profile_page_achievements
    UserProfileViewModel.Page.POSTS -> R.string.profile_page_posts
    UserProfileViewModel.Page.UPDATES -> R.string.profile_page_updates
}

/*
 * Draws the community tab: a scrolling row of action buttons, a tab row tied to a pager with one
 * page per entry of `state.pages`, and a pull-to-refresh box around that pager. The community page
 * lists `state.groups`, and the leaderboard page hands its rows to `LeaderboardTabContent`. After
 * the column, a bottom sheet chosen by `state.bottomSheetType` and a camera-permission dialog are
 * drawn. The screen owns no data of its own; it reads the state it is given and routes every tap
 * to `viewModel`, `leaderboardViewModel` or helper actions built around them. The one `pagerState`
 * is shared by the tabs, the pager and the refresh action.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.pulltorefresh.PullToRefreshBoxWithHideableIndicator
import velrato.android.features.fitpoints.presentation.screen.leaderboard.LeaderboardTabContent
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardPeriodOption
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState
import velrato.android.virtuagym.presentation.screen.home.community.view.tabs.community.CommunityTabClickHandler
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.pro.duplex.R

/**
 * The home screen's community tab: the user's own profile, the community's posts and settings, a
 * photo to post; a page of the user's groups and one of the club's leaderboard, each refreshed by
 * a pull (`CommunityPageSyncAction`).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeCommunityScreen(
    viewModel: CommunityViewModel,
    state: CommunityState,
    sheetState: SheetState,
    scope: CoroutineScope,
    interactor: FitnessImageInteractor,
    imageOptions: ArrayList<SelectImageOptions>,
    activity: HomeActivity,
    permissionRequester: PermissionRequester,
    primaryColor: Color,
    accentColor: Color,
    leaderboardViewModel: LeaderboardViewModel,
    leaderboardState: LeaderboardState,
    imageLoader: ImageLoader,
) {
    // The page count is a lambda, so it is read again when `state.pages` changes and the pager
    // follows the new size.
    val pagerState = rememberPagerState { state.pages.size }
    // Keyed on `viewModel`, this runs once when the screen enters composition and again only if a
    // different view model is passed in, not on each recomposition. `reload` is called before
    // `refresh`.
    LaunchedEffect(viewModel) {
        viewModel.reload()
        leaderboardViewModel.refresh()
    }
    Column(Modifier.fillMaxSize()) {
        // The buttons scroll sideways, so all of them can be reached when they are wider than the
        // screen.
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
            // Each button binds the `invoke` of its own handler. The buttons differ only in their
            // label and the number passed to the handler.
            Action(R.string.community_my_profile, accentColor, CommunityTabClickHandler(viewModel, 1)::invoke)
            Action(R.string.community_posts, accentColor, CommunityTabClickHandler(viewModel, 3)::invoke)
            Action(R.string.community_add_photo, accentColor, CommunityTabClickHandler(viewModel, 2)::invoke)
            Action(R.string.community_overview, accentColor, CommunityTabClickHandler(viewModel, 0)::invoke)
            // Settings goes through `CommunityViewModelAction` rather than the tab click handler
            // the other four buttons use.
            Action(R.string.community_settings, accentColor, CommunityViewModelAction(viewModel, 9)::invoke)
        }
        // The selected tab follows `pagerState.currentPage`, so a swipe of the pager moves the
        // indicator too. A tab tap calls the suspending `scrollToPage` in `scope` and jumps
        // without animation.
        TabRow(selectedTabIndex = pagerState.currentPage) {
            // The `COMMUNITY` page gets the groups label, and any other page gets the leaderboard
            // label.
            state.pages.forEachIndexed { index, page ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { scope.launch { pagerState.scrollToPage(index) } },
                    text = { Text(stringResource(if (page == CommunityState.Page.COMMUNITY) R.string.community_groups else R.string.community_leaderboard)) }
                )
            }
        }
        // `weight(1f)` gives the box all the height left under the buttons and tabs. The spinner
        // shows while `state.isRefreshing` is true, and a pull hands the pager state, scope and
        // both view models to one sync action.
        PullToRefreshBoxWithHideableIndicator(
            modifier = Modifier.weight(1f),
            pullToRefreshState = rememberPullToRefreshState(),
            isRefreshing = state.isRefreshing,
            contentColor = accentColor,
            onRefresh = CommunityPageSyncAction(state, pagerState, scope, viewModel, leaderboardViewModel)::invoke
        ) {
        // What a page shows is chosen by `state.pages[index]`, not by its position, so the order
        // of pages is set by the state.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { index ->
            when (state.pages[index]) {
                // `clickable` comes before `padding` in each row's modifier, so the 16 dp padding
                // is part of the area a tap hits.
                CommunityState.Page.COMMUNITY -> LazyColumn(Modifier.fillMaxSize()) {
                    items(state.groups) { group ->
                        Text(
                            stringResource(R.string.community_group, group.name, group.memberCount),
                            Modifier.fillMaxWidth().clickable { CommunityLambda(viewModel, group).invoke() }.padding(16.dp)
                        )
                    }
                    // One more row follows the groups: the same lambda type as the group rows,
                    // given `null` in place of a group.
                    item {
                        Action(R.string.community_all_groups, accentColor, CommunityLambda(viewModel, null)::invoke)
                    }
                }
                // `LeaderboardTabContent` supplies the list's content. It gets the signed-in
                // user's id as a `Long`, a callback that runs `CommunityViewModelAction` with 11,
                // and one that launches `leaderboardViewModel.refresh()` in `scope`.
                CommunityState.Page.LEADERBOARD -> LazyColumn(
                    Modifier.fillMaxSize(),
                    content = LeaderboardTabContent(
                        leaderboardState, leaderboardViewModel, UserDetails.getUserId().toLong(),
                        { CommunityViewModelAction(viewModel, 11).invoke() },
                        { scope.launch { leaderboardViewModel.refresh() } },
                        imageLoader, { }, 0L, scope
                    )
                )
            }
        }
        }
    }
    // The sheet is drawn outside the column, so it lies over the screen. A `null` sheet type draws
    // nothing.
    when (state.bottomSheetType) {
        // The camera callback stores what `openCamera` returns on `activity.photoCapture`, then
        // clears the sheet. The gallery callback only clears the sheet, because the sheet itself
        // opens the gallery under `REQUEST_COMMUNITY_PHOTO`.
        CommunityState.BottomSheetType.ADD_PHOTO_OPTIONS -> UploadImageBottomSheetContent(
            interactor, imageOptions, sheetState,
            onLaunchCamera = {
                activity.photoCapture = interactor.openCamera(activity, permissionRequester, { CommunityViewModelAction(viewModel, 5).invoke() }, REQUEST_COMMUNITY_PHOTO)
                viewModel.dismissBottomSheet()
            },
            onLaunchFromGallery = { viewModel.dismissBottomSheet() },
            activity, primaryColor, REQUEST_COMMUNITY_PHOTO, scope
        )
        // A chosen period starts `refresh(option)` in `scope` and closes the sheet at once,
        // without waiting for the refresh to end.
        CommunityState.BottomSheetType.LEADERBOARD_TIMEFRAME -> ModalBottomSheet(onDismissRequest = { viewModel.dismissBottomSheet() }, sheetState = sheetState) {
            LeaderboardPeriodOption.entries.forEach { option ->
                TextButton(onClick = {
                    scope.launch { leaderboardViewModel.refresh(option) }
                    viewModel.dismissBottomSheet()
                }) { Text(stringResource(option.titleResId)) }
            }
        }
        null -> Unit
    }
    // Dismissing the dialog and pressing OK run different actions, 4 and 6.
    if (state.dialogType == CommunityState.DialogType.CAMERA_PERMISSION_DENIED) {
        AlertDialog(
            onDismissRequest = { CommunityViewModelAction(viewModel, 4).invoke() },
            confirmButton = { TextButton(onClick = { CommunityViewModelAction(viewModel, 6).invoke() }) { Text(stringResource(android.R.string.ok)) } },
            text = { Text(stringResource(R.string.community_camera_permission_denied)) }
        )
    }
}

/**
 * `onClick` returns `Any?`, so method references with any return type fit. The wrapping lambda
 * drops that result, because `TextButton` wants a lambda returning `Unit`.
 */
@Composable
private fun Action(textResId: Int, color: Color, onClick: () -> Any?) {
    TextButton(onClick = { onClick() }) { Text(stringResource(textResId), color = color) }
}

/** The request under which the home screen gets the photo taken or picked for a post. */
const val REQUEST_COMMUNITY_PHOTO = 43

/*
 * Composes the whole profile screen from the view model's state. It remembers the pager, sheet,
 * list and scaffold states, starts the initial load once, and keeps the loaded page in step with
 * the pager. Until the profile has loaded, only a loading or error message with a retry button
 * shows. After that, a collapsing scaffold hosts the header and the body. The tab composables
 * below each draw one page from UserProfileState and send taps to the view model, mostly through
 * UserProfileViewModelActions with a numeric action id. displayBottomSheet draws whichever dialog
 * or sheet the state asks for.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffold
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.collapsingscaffold.rememberCollapsingToolbarScaffoldState
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.community.view.UploadImageBottomSheetContent
import velrato.android.virtuagym.presentation.screen.profile.model.ClubQuickActionOptions
import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStat
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity
import velrato.android.virtuagym.pro.duplex.R

/**
 * The user profile: loads the member's profile and the first page, then shows the collapsing
 * header over the pages (or why they don't show); until the profile is there, a loading or error
 * message.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserProfileScreen(
    activity: AppCompatActivity,
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    interactor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
    primaryColor: Color,
    accentColor: Color,
) {
    val state = viewModel.collectState()
    val scope = rememberCoroutineScope()
    val scaffoldState = rememberCollapsingToolbarScaffoldState()
    // The page count is read through the lambda each time it is needed, so the pager follows
    // state.pages as pages are added or removed.
    val pagerState = rememberPagerState { state.pages.size }
    val sheetState = rememberModalBottomSheetState()
    val listState = rememberLazyListState()
    // Remembered separately from listState, so the lists they are given to don't share a scroll
    // position.
    val updatesListState = rememberLazyListState()
    // Keyed on the view model, so the initial load runs once per view model and not on every
    // recomposition.
    LaunchedEffect(viewModel) { userProfileInitialLoad(viewModel) }
    // A page swiped to is loaded as a tapped tab is.
    LaunchedEffect(pagerState.currentPage, state.pages) {
        // getOrNull covers a pager index past a shrunk page list. Example: with pages
        // [PERFORMANCE, POSTS], the pager on 1 and PERFORMANCE loaded, POSTS is loaded. Nothing
        // starts while no page is loaded yet (currentPage null) or when the pager already shows
        // the loaded page.
        val page = state.pages.getOrNull(pagerState.currentPage)
        if (page != null && state.currentPage != null && page != state.currentPage) viewModel.loadPage(page)
    }
    // Only a successful result yields a profile; an error, or a result not yet there, leaves it
    // null.
    val userProfile = (state.userProfileResult as? ApiResult.Success)?.data
    if (userProfile == null) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // An error shows the failure text and a retry button; anything else reads as still
            // loading.
            Text(stringResource(if (state.userProfileResult is ApiResult.Error) R.string.profile_load_failed else R.string.profile_loading))
            if (state.userProfileResult is ApiResult.Error) {
                TextButton(onClick = { UserProfileViewModelActions(viewModel, 0).invoke() }) { Text(stringResource(R.string.profile_try_again), color = accentColor) }
            }
        }
        // Nothing else is composed without a profile, so the header and the pages never receive a
        // missing one.
        return
    }
    // Each content builder returns a function, which is then called with the scaffold's scope
    // (this).
    CollapsingToolbarScaffold(
        modifier = Modifier.fillMaxSize(),
        state = scaffoldState,
        toolbar = {
            UserProfileCollapsibleToolbarContent(
                state, userProfile, imageLoader, scaffoldState, primaryColor, accentColor, pagerState, scope, viewModel
            )(this)
        },
        body = {
            UserProfileScreenBoxContent(
                state, sheetState, viewModel, imageLoader, accentColor, activity, scope, interactor, permissionRequester,
                dateFormatter, userProfile, pagerState, scaffoldState, listState, primaryColor, deeplinkHandler,
                durationFormatter, pollApiRepository, updatesListState
            )(this)
        }
    )
}

/** The member's totals: calories, distance and time trained. */
@Composable
fun performanceTab(state: UserProfileState, viewModel: UserProfileViewModel, scaffoldState: CollapsingToolbarScaffoldState) {
    LazyColumn(Modifier.fillMaxSize()) {
        // Each stat kind maps to a fixed number for ProfileStatClickAction: Calories 0, Distance
        // 1, Duration 2. This when has no else, so a new ProfileStat subtype won't compile here
        // until it gets a number.
        items(state.stats) { stat ->
            val type = when (stat) {
                is ProfileStat.Calories -> 0
                is ProfileStat.Distance -> 1
                is ProfileStat.Duration -> 2
            }
            // The row's text comes from the same statText the stat detail sheet uses.
            Text(statText(stat), modifier = Modifier.fillMaxWidth().clickable { ProfileStatClickAction(viewModel, stat, type).invoke() }.padding(16.dp))
        }
    }
}

/**
 * Converts units before formatting: meters / 1000 for distance and seconds / 60 for duration. For
 * example, 3000 m gives 3 and 5400 s gives 90. Calories pass through unchanged.
 */
@Composable
internal fun statText(stat: ProfileStat) = when (stat) {
    is ProfileStat.Calories -> stringResource(R.string.profile_stat_kcal, stat.kcal)
    is ProfileStat.Distance -> stringResource(R.string.profile_stat_distance, stat.meters / 1000)
    is ProfileStat.Duration -> stringResource(R.string.profile_stat_duration, stat.seconds / 60)
}

/** The member's club. */
@Composable
fun clubTab(state: UserProfileState, viewModel: UserProfileViewModel, scaffoldState: CollapsingToolbarScaffoldState, primaryColor: Color) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        // A missing club name shows as an empty line.
        Text(state.clubName.orEmpty(), color = primaryColor, fontWeight = FontWeight.Bold)
        if (state.isOwnProfile) {
            // The quick actions' ids follow their order (UserProfileViewModelActions 21 to 26).
            ClubQuickActionOptions.entries.forEach { option ->
                TextButton(onClick = { UserProfileViewModelActions(viewModel, 21 + option.ordinal).invoke() }) {
                    Text(stringResource(option.titleResId), color = primaryColor)
                }
            }
        }
    }
}

/**
 * The achievements, each with its picture, the earned ones with the day they were earned; a tap
 * opens its detail.
 */
@Composable
fun achievementsTab(
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    scaffoldState: CollapsingToolbarScaffoldState,
    primaryColor: Color,
    dateFormatter: DateFormatter,
) {
    // Reads the state itself, unlike the other tabs, which take it as a parameter.
    val state = viewModel.collectState()
    val scope = rememberCoroutineScope()
    LazyColumn(Modifier.fillMaxSize()) {
        // A tap hands the achievement, this scope and the view model to AchievementDetailAction.
        items(state.achievements) { achievement ->
            Row(
                Modifier.fillMaxWidth().clickable { AchievementDetailAction(achievement, scope, viewModel).invoke() }.padding(16.dp, 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The URL is built by the image loader from the definition's image.
                AsyncImage(
                    model = imageLoader.buildImageUrl(achievement.definition.image, ImageQualityPath.COMMUNITY_THUMB_220_220),
                    contentDescription = null, modifier = Modifier.size(48.dp)
                )
                Column(Modifier.padding(start = 12.dp)) {
                    // An instance means the achievement is earned: the name shows in the primary
                    // colour with the achieved date. Without one, the name is grey and no date
                    // shows.
                    Text(achievement.definition.name.orEmpty(), color = if (achievement.instance != null) primaryColor else Color.Gray)
                    achievement.instance?.let { Text(dateFormatter.formatDate(it.achieved)) }
                }
            }
        }
    }
}

/** The member's posts, newest first. */
@Composable
fun postsTab(
    state: UserProfileState,
    screen: UserProfileViewModel.Page,
    listState: LazyListState,
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    primaryColor: Color,
    secondaryColor: Color,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    scaffoldState: CollapsingToolbarScaffoldState,
    scrollState: ScrollState,
    activity: AppCompatActivity,
) {
    Column(Modifier.fillMaxSize()) {
        // Only the own profile gets these buttons: write post sends action 3 and add photo sends
        // action 2.
        if (state.isOwnProfile) {
            Row {
                TextButton(onClick = { UserProfileViewModelActions(viewModel, 3).invoke() }) { Text(stringResource(R.string.profile_write_post), color = primaryColor) }
                TextButton(onClick = { UserProfileViewModelActions(viewModel, 2).invoke() }) { Text(stringResource(R.string.profile_add_photo), color = primaryColor) }
            }
        }
        // A tapped post opens PostDetailActivity with the intent its factory builds for that post.
        SocialUpdateList(state, screen, listState, dateFormatter, R.string.profile_no_posts) { activity.startActivity(PostDetailActivity.intent(activity, it)) }
    }
}

/** The member's activity updates, newest first. */
@Composable
fun updatesTab(
    state: UserProfileState,
    screen: UserProfileViewModel.Page,
    listState: LazyListState,
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    primaryColor: Color,
    secondaryColor: Color,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    scaffoldState: CollapsingToolbarScaffoldState,
    scrollState: ScrollState,
    activity: AppCompatActivity,
) {
    // The same list as the posts page, without the own-profile buttons and with its own empty
    // text.
    SocialUpdateList(state, screen, listState, dateFormatter, R.string.profile_no_updates) { activity.startActivity(PostDetailActivity.intent(activity, it)) }
}

@Composable
private fun SocialUpdateList(
    state: UserProfileState,
    screen: UserProfileViewModel.Page,
    listState: LazyListState,
    dateFormatter: DateFormatter,
    emptyText: Int,
    onPostClick: (SocialUpdateJsonModel) -> Unit,
) {
    // The list holds the page last loaded; another page's list shows once this one is loaded.
    val posts = if (state.currentPage == screen) state.posts else emptyList()
    // An empty list, including while another page is the loaded one, shows emptyText instead of a
    // list.
    if (posts.isEmpty()) {
        Text(stringResource(emptyText), modifier = Modifier.padding(16.dp))
        return
    }
    // The caller's list state keeps the scroll position across recompositions.
    LazyColumn(Modifier.fillMaxSize(), state = listState, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(posts) { post ->
            Column(Modifier.fillMaxWidth().clickable { onPostClick(post) }.padding(16.dp, 8.dp)) {
                // post.timestamp is in seconds and is converted to a Timestamp before formatting.
                Text(dateFormatter.formatDate(Timestamp.fromSeconds(post.timestamp)), color = Color.Gray)
                Text(post.text.orEmpty())
            }
        }
    }
}

/** The profile's bottom sheet: reporting another member, or a stat's or an achievement's detail. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun displayBottomSheet(
    state: UserProfileState,
    sheetState: SheetState,
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    color: Color,
    activity: AppCompatActivity,
    scope: CoroutineScope,
    interactor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
    dateFormatter: DateFormatter,
) {
    // Checked before showBottomSheet, so the dialog can show with no sheet open. Dismissing it
    // sends action 4 and OK sends action 5.
    if (state.dialogType == UserProfileViewModel.DialogType.CAMERA_PERMISSION_DENIED) {
        AlertDialog(
            onDismissRequest = { UserProfileViewModelActions(viewModel, 4).invoke() },
            confirmButton = { TextButton(onClick = { UserProfileViewModelActions(viewModel, 5).invoke() }) { Text(stringResource(android.R.string.ok)) } },
            title = { Text(stringResource(R.string.camera_permission_denied_title)) },
            text = { Text(stringResource(R.string.camera_permission_denied)) }
        )
    }
    // Nothing below is drawn unless the state asks for a sheet.
    if (!state.showBottomSheet) return
    if (state.bottomSheetType == UserProfileViewModel.BottomSheetType.ADD_PHOTO_OPTIONS) {
        // The same request code that the activity's onActivityResult checks, so a taken or picked
        // photo comes back there.
        val request = UserProfileViewModel.REQUEST_PROFILE_PHOTO
        // The photo options use their own sheet and return before ModalBottomSheet, so the two
        // never stack in this call. The camera option runs the picker action and then sends action
        // 13; the gallery option sends action 14.
        UploadImageBottomSheetContent(
            interactor, listOf(SelectImageOptions.TAKE_PICTURE, SelectImageOptions.PICK_FROM_GALLERY), sheetState,
            onLaunchCamera = {
                ProfileImagePickerAction(activity, interactor, permissionRequester, request, viewModel).invoke()
                UserProfileViewModelActions(viewModel, 13).invoke()
            },
            onLaunchFromGallery = { UserProfileViewModelActions(viewModel, 14).invoke() },
            activity, color, request, scope
        )
        return
    }
    // Dismissing the sheet sends action 10.
    ModalBottomSheet(onDismissRequest = { UserProfileViewModelActions(viewModel, 10).invoke() }, sheetState = sheetState) {
        when (state.bottomSheetType) {
            // Report sends action 12.
            UserProfileViewModel.BottomSheetType.REPORT_USER ->
                TextButton(onClick = { UserProfileViewModelActions(viewModel, 12).invoke() }, modifier = Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.profile_report_user), color = color)
                }
            // With no selected stat the sheet opens empty. The text matches the stat's row, and
            // closing calls dismissBottomSheet directly.
            UserProfileViewModel.BottomSheetType.STAT_DETAIL -> state.selectedStat?.let {
                UserProfileStatDetailBottomSheetContent(Modifier, it, statText(it), sheetState) { viewModel.dismissBottomSheet() }
            }
            // Close sends action 11. A null selection leaves the sheet empty.
            UserProfileViewModel.BottomSheetType.ACHIEVEMENT_DETAIL -> state.selectedAchievement?.let {
                Column(Modifier.padding(16.dp)) {
                    Text(it.definition.name.orEmpty(), color = color)
                    Text(it.definition.description.orEmpty())
                    TextButton(onClick = { UserProfileViewModelActions(viewModel, 11).invoke() }) { Text(stringResource(R.string.profile_close), color = color) }
                }
            }
            // The club's contact: its name, phone number and e-mail address.
            UserProfileViewModel.BottomSheetType.CLUB_CONTACT -> Column(Modifier.padding(16.dp)) {
                Text(state.clubName.orEmpty(), color = color, fontWeight = FontWeight.Bold)
                // One line per contact entry; with none, only the name and close show. Close sends
                // action 15.
                state.clubContact.forEach { Text(it) }
                TextButton(onClick = { UserProfileViewModelActions(viewModel, 15).invoke() }) { Text(stringResource(R.string.profile_close), color = color) }
            }
            // ADD_PHOTO_OPTIONS has already returned above; it is listed with NONE so every type
            // has a branch.
            UserProfileViewModel.BottomSheetType.ADD_PHOTO_OPTIONS, UserProfileViewModel.BottomSheetType.NONE -> Unit
        }
    }
}

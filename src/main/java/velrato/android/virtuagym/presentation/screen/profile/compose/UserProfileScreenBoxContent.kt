/*
 * Renders the body of a user profile inside a collapsing-toolbar scaffold. It shows the bottom
 * sheet and then picks one of three bodies: a lock message for hidden social updates, a
 * blocked-user message, or a horizontal pager of profile pages. The constructor stores every
 * dependency, so the composable invoke operator takes only the scaffold scope. Each pager page
 * builds a UserProfilePagerContent from the same shared state objects, so all pages read the same
 * profile state and list states.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldScope
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.emptystate.OldEmptyState
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.CoroutineScope

@OptIn(
    ExperimentalMaterial3Api::class,
)
/**
 * Holds no mutable state of its own; every field is passed through unchanged to the bottom sheet,
 * the empty states or the pager pages.
 */
internal class UserProfileScreenBoxContent(
    private val userProfileState: UserProfileState,
    private val sheetState: SheetState,
    private val viewModel: UserProfileViewModel,
    private val imageLoader: ImageLoader,
    private val color: Color,
    private val activity: AppCompatActivity,
    private val scope: CoroutineScope,
    private val interactor: FitnessImageInteractor,
    private val permissionRequester: PermissionRequester,
    private val dateFormatter: DateFormatter,
    private val userProfile: UserProfile,
    private val pagerState: PagerState,
    private val scaffoldState: CollapsingToolbarScaffoldState,
    private val listState: LazyListState,
    private val highlightColor: Color,
    private val deeplinkHandler: DeeplinkHandler,
    private val durationFormatter: DurationFormatter,
    private val pollApiRepository: PollApiRepository,
    private val feedListState: LazyListState
) {
    @Composable
    operator fun invoke(scaffoldScope: CollapsingToolbarScaffoldScope) {
        // Both scroll states are remembered at this level rather than per page, so every pager
        // page gets the same instances and keeps them while this composable stays in composition.
        val postScrollState = rememberScrollState()
        val detailScrollState = rememberScrollState()

        // This runs before the Box and outside the when, so the sheet is composed in every branch,
        // including when the profile is private, blocked or not yet loaded.
        displayBottomSheet(
            userProfileState,
            sheetState,
            viewModel,
            imageLoader,
            color,
            activity,
            scope,
            interactor,
            permissionRequester,
            dateFormatter,
        )

        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // Branch order decides priority. For example, if social updates are private, the
            // viewer cannot see private content, and the user is also blocked, the lock message
            // wins and the blocked message never shows.
            when {
                // Private updates stay visible when canViewPrivateContent is true, and in that
                // case the check falls through to the blocked and loaded checks.
                userProfile.isSocialUpdatesPrivate && !userProfileState.canViewPrivateContent -> { // private social updates
                    Box(Modifier.fillMaxSize().padding(top = 100.dp), contentAlignment = Alignment.TopCenter) {
                        OldEmptyState(
                            text = stringResource(R.string.user_profile_social_updates_private),
                            icon = R.drawable.ic_lock,
                            color = color,
                        )
                    }
                }

                userProfileState.isBlocked -> {
                    Box(Modifier.fillMaxSize().padding(top = 100.dp), contentAlignment = Alignment.TopCenter) {
                        // Unlike the private branch, this one inserts the user's display name into
                        // the message and turns off the empty-state button.
                        OldEmptyState(
                            text = stringResource(R.string.user_is_blocked, userProfile.displayName),
                            icon = R.drawable.ic_no,
                            color = color,
                            showEmptyButton = false,
                        )
                    }
                }

                // When none of the three conditions hold, the else branch draws nothing, so only
                // the bottom sheet is composed.
                userProfileState.isLoaded -> {
                    // Each page gets a fresh UserProfilePagerContent, which is invoked with the
                    // pager scope and the page index; that class decides what each index shows.
                    HorizontalPager(
                        state = pagerState,
                        pageContent = { page ->
                            UserProfilePagerContent(
                                userProfileState, viewModel, scaffoldState, color, listState, imageLoader, highlightColor,
                                deeplinkHandler, durationFormatter, dateFormatter, pollApiRepository, postScrollState, activity, feedListState, detailScrollState,
                            )(this, page)
                        },
                    )
                }

                else -> {}
            }
        }
    }
}

/*
 * Renders one pager page of the profile. The page index is mapped to an entry in state.pages, and
 * that tab's composable is called with the shared dependencies it needs. The collapsing scaffold
 * state goes to every tab, so each tab can work with the header's collapse. POSTS and UPDATES use
 * the same set of inputs, but each has its own list and scroll state, so each keeps its own scroll
 * position. The index has to be valid for state.pages.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

/**
 * Its dependencies are fixed at construction, and one instance serves every page the pager asks
 * for.
 */
class UserProfilePagerContent(
    private val state: UserProfileState,
    private val viewModel: UserProfileViewModel,
    private val scaffoldState: CollapsingToolbarScaffoldState,
    private val primaryColor: Color,
    private val listState: LazyListState,
    private val imageLoader: ImageLoader,
    private val secondaryColor: Color,
    private val deeplinkHandler: DeeplinkHandler,
    private val durationFormatter: DurationFormatter,
    private val dateFormatter: DateFormatter,
    private val pollApiRepository: PollApiRepository,
    private val scrollState: ScrollState,
    private val activity: AppCompatActivity,
    private val updatesListState: LazyListState,
    private val updatesScrollState: ScrollState
) {

    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        // Tab order follows state.pages and not the Page enum order: if pages is [POSTS,
        // PERFORMANCE], index 0 renders posts. userProfilePageLoad uses the same list, so a
        // page-cycle load matches the tab shown at that index.
        when (val screen = state.pages[page]) {
            UserProfileViewModel.Page.PERFORMANCE -> performanceTab(
                state = state,
                viewModel = viewModel,
                scaffoldState = scaffoldState
            )
            UserProfileViewModel.Page.CLUB -> clubTab(
                state = state,
                viewModel = viewModel,
                scaffoldState = scaffoldState,
                primaryColor = primaryColor
            )
            // Achievements is the only tab built without the state snapshot, so whatever it shows
            // comes from the view model it is given.
            UserProfileViewModel.Page.ACHIEVEMENTS -> achievementsTab(
                viewModel = viewModel,
                imageLoader = imageLoader,
                scaffoldState = scaffoldState,
                primaryColor = primaryColor,
                dateFormatter = dateFormatter
            )

            // The page value is passed as screen, so the shared feed inputs know which page they
            // are drawing for.
            UserProfileViewModel.Page.POSTS -> postsTab(
                state = state,
                screen = screen,
                listState = listState,
                viewModel = viewModel,
                imageLoader = imageLoader,
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                deeplinkHandler = deeplinkHandler,
                durationFormatter = durationFormatter,
                dateFormatter = dateFormatter,
                pollApiRepository = pollApiRepository,
                scaffoldState = scaffoldState,
                scrollState = scrollState,
                activity = activity
            )

            // This gets the same inputs as POSTS except updatesListState and updatesScrollState;
            // if both tabs used one list state, scrolling one feed would move the other.
            UserProfileViewModel.Page.UPDATES -> updatesTab(
                state = state,
                screen = screen,
                listState = updatesListState,
                viewModel = viewModel,
                imageLoader = imageLoader,
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                deeplinkHandler = deeplinkHandler,
                durationFormatter = durationFormatter,
                dateFormatter = dateFormatter,
                pollApiRepository = pollApiRepository,
                scaffoldState = scaffoldState,
                scrollState = updatesScrollState,
                activity = activity
            )
        }
    }
}

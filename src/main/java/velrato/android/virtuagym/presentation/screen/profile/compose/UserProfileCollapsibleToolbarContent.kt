/*
 * Builds the collapsible profile header from a fixed snapshot of screen state. It picks the avatar
 * path, turns avatar and cover paths into sized image URLs through the image loader, and wraps
 * header clicks and page-cycle clicks in callbacks that launch coroutines in the given scope. All
 * of this goes to UserProfileCollapsibleToolbar along with the state's flags. Header clicks are
 * handled by userProfileHeaderClick and page-cycle clicks by userProfilePageLoad.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScope
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All inputs are read-only and set at construction, so the caller needs a new instance to show a
 * changed state.
 */
internal class UserProfileCollapsibleToolbarContent(
    private val state: UserProfileState,
    private val userProfile: UserProfile,
    private val imageLoader: ImageLoader,
    private val toolbarState: CollapsingToolbarScaffoldState,
    private val primaryColor: Color,
    private val secondaryColor: Color,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val viewModel: UserProfileViewModel
) {

    /**
     * When state.userProfile is null, userProfileResult must be ApiResult.Success, otherwise the
     * cast below throws ClassCastException.
     */
    @Composable
    operator fun invoke(toolbarScope: CollapsingToolbarScope) {
        // With the placeholder flag set, a fixed relative path replaces the profile's avatar, and
        // it still goes through the same URL builder below.
        val avatarPath = if (state.showPlaceholderAvatar) {
            "/images/profile_pic.png"
        } else {
            userProfile.avatar
        }

        // Falls back to the loaded profile when the state holds no header profile.
        val userProfileForHeader = state.userProfile
            ?: (state.userProfileResult as ApiResult.Success<UserProfile>).data

        val modifier = toolbarScope.contentModifier(Modifier)
        val avatarUrl = imageLoader.buildImageUrl(avatarPath, ImageQualityPath.COMMUNITY_THUMB_220_220)
        val coverUrl = imageLoader.buildImageUrl(
            userProfile.coverImage,
            ImageQualityPath.USER_PROFILE_COVER_THUMB_1000_250
        )

        // Keyed on scope and viewModel, so the toolbar gets the same lambda across recompositions;
        // each click launches its own coroutine and does not wait for earlier ones.
        val onHeaderClick = remember<(UserProfileViewModel.HeaderClickAction) -> Unit>(scope, viewModel) {
            { action -> scope.launch { userProfileHeaderClick(viewModel, action) } }
        }

        // State is also a key because the lambda reads state.pages by index, and without that key
        // a stale page list would be used after the state changes.
        val onPageCycleButtonClicked = remember<(Int) -> Unit>(scope, viewModel, state) {
            { pageIndex -> scope.launch { userProfilePageLoad(state, viewModel, pageIndex) } }
        }

        UserProfileCollapsibleToolbar(
            userProfileForHeader,
            toolbarState,
            null,
            modifier,
            avatarUrl,
            coverUrl,
            primaryColor,
            secondaryColor,
            state.pages,
            pagerState,
            state.isOwnProfile,
            state.isFollowing,
            state.hasFriendConnection,
            state.showPlaceholderAvatar,
            state.isSelectCoverImageEnabled,
            state.notificationCount,
            onHeaderClick,
            onPageCycleButtonClicked
        )
    }
}

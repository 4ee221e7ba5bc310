/*
 * Loads the page at the given index of state.pages, and an index outside that list throws
 * IndexOutOfBoundsException before any load begins.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

suspend fun userProfilePageLoad(
    state: UserProfileState,
    viewModel: UserProfileViewModel,
    pageIndex: Int
) {
    val page = state.pages[pageIndex]
    viewModel.loadPage(page)
}

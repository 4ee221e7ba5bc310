/*
 * Runs profile startup in a fixed order, initialize, then profile, then content, with each call
 * awaited before the next one starts.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

suspend fun userProfileInitialLoad(viewModel: UserProfileViewModel) {
    viewModel.initialize()
    viewModel.loadUserProfile()
    viewModel.loadContent()
}

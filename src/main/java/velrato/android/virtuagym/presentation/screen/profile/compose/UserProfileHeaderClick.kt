/*
 * Maps each header click action to exactly one effect. Friend actions call the view model, the
 * list, settings and notification actions start activities through the view model's navigator, and
 * reporting another user opens a bottom sheet. State is read once on entry, so every branch works
 * from the snapshot taken when the click is handled. Because the function suspends, the friend
 * calls are awaited inside the coroutine that the header callback launched.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import android.content.Intent

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity
import velrato.android.virtuagym.presentation.screen.following.view.UserFollowingsActivity
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.pro.duplex.R

suspend fun userProfileHeaderClick(
    viewModel: UserProfileViewModel,
    clickAction: UserProfileViewModel.HeaderClickAction
) {
    // This is a snapshot of the state at call time, and later changes made by the view model are
    // not seen by this call.
    val state = viewModel.state.value
    val navigator = viewModel.navigator

    when (clickAction) {
        UserProfileViewModel.HeaderClickAction.ADD_FRIEND -> viewModel.addFriend()
        UserProfileViewModel.HeaderClickAction.ACCEPT_REQUEST -> viewModel.acceptFriendRequest()
        UserProfileViewModel.HeaderClickAction.SHOW_FOLLOWING -> {
            val intent =
                Intent(navigator.activity, UserFollowingsActivity::class.java).apply {
                    // Following, followers and likers all get the viewed profile's userId under
                    // the same extra key, so each list is opened for that user and not for the
                    // current viewer.
                    putExtra("extra_remote_group_id", state.userId)
                }
            navigator.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }

        UserProfileViewModel.HeaderClickAction.SHOW_FOLLOWERS -> {
            val intent =
                Intent(navigator.activity, UserFollowersActivity::class.java).apply {
                    putExtra("extra_remote_group_id", state.userId)
                }
            navigator.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }

        UserProfileViewModel.HeaderClickAction.SHOW_LIKERS -> {
            val intent =
                Intent(navigator.activity, UserLikersActivity::class.java).apply {
                    putExtra("extra_remote_group_id", state.userId)
                }
            navigator.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }

        UserProfileViewModel.HeaderClickAction.SHOW_LEADERBOARD_MEMBERS -> {
            // This opens the image viewer on a one-item list holding only the avatar, starting at
            // index 0, and it needs a Success result or the cast throws.
            val userProfile = (state.userProfileResult as ApiResult.Success<UserProfile>).data
            navigator.openImageViewer(0, listOf(userProfile.avatar))
        }

        UserProfileViewModel.HeaderClickAction.SELECT_COVER_IMAGE -> {
            navigator.openCoverImagePicker(null)
        }

        UserProfileViewModel.HeaderClickAction.EDIT_PROFILE -> {
            navigator.startActivity(Intent(navigator.activity, EditProfileActivity::class.java))
            // Unlike the other screens, EDIT_PROFILE starts without an ActivityTransition and sets
            // its slide animations on the activity right after starting it.
            navigator.activity.overridePendingTransition(
                R.anim.fab_slide_in_from_right,
                R.anim.fab_slide_out_to_left
            )
        }

        // One action, two outcomes: on your own profile it opens settings, and on anyone else's it
        // shows the report-user bottom sheet.
        UserProfileViewModel.HeaderClickAction.SETTINGS_OR_REPORT_USER -> if (state.isOwnProfile) {
            navigator.startActivity(
                Intent(
                    navigator.activity,
                    FitnessSettingsActivity::class.java
                ),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        } else {
            viewModel.showBottomSheet(UserProfileViewModel.BottomSheetType.REPORT_USER)
        }

        UserProfileViewModel.HeaderClickAction.SHOW_NOTIFICATION_CENTER -> {
            navigator.startActivity(
                Intent(navigator.activity, NotificationCenterActivity::class.java),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }
    }
}

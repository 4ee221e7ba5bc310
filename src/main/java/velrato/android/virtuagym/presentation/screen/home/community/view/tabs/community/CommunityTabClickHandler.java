/*
 * Turns a tap on the community tab into a navigation or view-model call, chosen by the integer
 * fixed at construction. Id 0 opens the community overview, 1 opens the signed-in user's profile,
 * 2 shows the add-photo bottom sheet, and any other value opens the community stream. Every branch
 * returns Unit.INSTANCE as the Function0 result.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.tabs.community;

import android.app.Activity;
import android.content.Intent;

import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.presentation.navigation.ActivityTransition;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState;
import velrato.android.virtuagym.presentation.screen.home.community.view.CommunityViewModel;
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CommunityTabClickHandler implements Function0 {
    public final int actionId;
    public final CommunityViewModel viewModel;

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                this.viewModel.navigator.openCommunityOverview();
                return Unit.INSTANCE;
            case 1:
                // When club features disable user profiles, no activity is started and the tap has
                // no effect, though Unit is still returned.
                if (!ClubFeatures.isUserProfileDisabled()) {
                    // The user id is read from UserDetails at tap time, not at construction, so it
                    // follows whoever is signed in when the tap happens.
                    int userId = UserDetails.Companion.getUserId();
                    Navigator navigator = this.viewModel.navigator;
                    Activity activity = navigator.getActivity();
                    Intent intent = new Intent(activity, UserProfileActivity.class);
                    intent.putExtra("extra_user_id", userId);
                    // A result handler in the calling activity must match request code 41. The
                    // push-in-from-right transition is passed to the navigator along with the
                    // intent.
                    navigator.startActivityForResult(intent, 41, ActivityTransition.PUSH_IN_FROM_RIGHT);
                }
                return Unit.INSTANCE;
            case 2:
                this.viewModel.showBottomSheet(CommunityState.BottomSheetType.ADD_PHOTO_OPTIONS);
                return Unit.INSTANCE;
            // Every id other than 0, 1 and 2 lands here, including negative ones, and opens the
            // stream with a null first argument and true.
            default:
                this.viewModel.navigator.openCommunityStream(null, true);
                return Unit.INSTANCE;
        }
    }

    public CommunityTabClickHandler(CommunityViewModel communityViewModel, int i) {
        this.actionId = i;
        this.viewModel = communityViewModel;
    }
}

/*
 * Maps an integer action id fixed at construction onto a single user-profile view-model call. Ids
 * 0 to 25 are handled explicitly, and every other value falls to the invoices branch. Several ids
 * share a behaviour: 0 and 8 refresh; 4, 5, 6, 7 and 9 dismiss the dialog; 10, 13, 14 and 15
 * dismiss the bottom sheet; 16 and 17 show the camera-permission-denied dialog; 1 and 18 open the
 * user's own profile details; 2 and 19 start the compose-post photo flow; 3 and 20 open the
 * composer. Ids 21 to 25 and the default are club quick actions. Each one navigates first and then
 * reports its option through onClubQuickActionClicked.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import velrato.android.common.data.unit.Timestamp;
import velrato.android.common.domain.UserDetails;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.profile.model.ClubQuickActionOptions;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UserProfileViewModelActions implements Function0 {
    public final int actionId;
    public final UserProfileViewModel viewModel;

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                this.viewModel.refresh();
                return Unit.INSTANCE;
            case 1: {
                // The user id is read from UserDetails at tap time, so it reflects the currently
                // signed-in user.
                int userId = UserDetails.Companion.getUserId();
                this.viewModel.navigator.openProfileDetails(userId);
                return Unit.INSTANCE;
            }
            case 2:
                // The upload flow type is set before the photo-options sheet is shown, so it is
                // already in place when the sheet appears.
                this.viewModel.setUploadImageFlowType(UserProfileViewModel.UploadImageFlowType.COMPOSE_POST);
                this.viewModel.showBottomSheet(UserProfileViewModel.BottomSheetType.ADD_PHOTO_OPTIONS);
                return Unit.INSTANCE;
            case 3:
                this.viewModel.openComposer(null);
                return Unit.INSTANCE;
            case 4:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 5:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 6:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 7:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 8:
                this.viewModel.refresh();
                return Unit.INSTANCE;
            case 9:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 10:
                this.viewModel.dismissBottomSheet();
                return Unit.INSTANCE;
            case 11:
                // Passing null clears the selected item.
                this.viewModel.onItemSelected(null);
                return Unit.INSTANCE;
            case 12:
                // The interactor's execute runs before the sheet is dismissed.
                this.viewModel.interactor.execute();
                this.viewModel.dismissBottomSheet();
                return Unit.INSTANCE;
            case 13:
                this.viewModel.dismissBottomSheet();
                return Unit.INSTANCE;
            case 14:
                this.viewModel.dismissBottomSheet();
                return Unit.INSTANCE;
            case 15:
                this.viewModel.dismissBottomSheet();
                return Unit.INSTANCE;
            case 16:
                // ProfileImagePickerAction passes id 16 when hosted in HomeActivity and id 17 in
                // UserProfileActivity. Both show the same dialog.
                this.viewModel.showDialog(UserProfileViewModel.DialogType.CAMERA_PERMISSION_DENIED);
                return Unit.INSTANCE;
            case 17:
                this.viewModel.showDialog(UserProfileViewModel.DialogType.CAMERA_PERMISSION_DENIED);
                return Unit.INSTANCE;
            case 18: {
                int userId = UserDetails.Companion.getUserId();
                this.viewModel.navigator.openProfileDetails(userId);
                return Unit.INSTANCE;
            }
            case 19:
                this.viewModel.setUploadImageFlowType(UserProfileViewModel.UploadImageFlowType.COMPOSE_POST);
                this.viewModel.showBottomSheet(UserProfileViewModel.BottomSheetType.ADD_PHOTO_OPTIONS);
                return Unit.INSTANCE;
            case 20:
                this.viewModel.openComposer(null);
                return Unit.INSTANCE;
            case 21:
                // Opens the club contact sheet: the current state with only the bottom sheet fields changed.
                this.viewModel.showBottomSheet(UserProfileViewModel.BottomSheetType.CLUB_CONTACT);
                this.viewModel.onClubQuickActionClicked(ClubQuickActionOptions.CHAT);
                return Unit.INSTANCE;
            case 22: {
                // The club id is read at tap time. The schedule opens with a null second argument
                // and the current timestamp from Timestamp.Factory.now().
                long clubId = UserDetails.Companion.getClubId();
                Navigator navigator = this.viewModel.navigator;
                navigator.openClubSchedule(clubId, null, Timestamp.Factory.now());
                this.viewModel.onClubQuickActionClicked(ClubQuickActionOptions.SCHEDULE);
                return Unit.INSTANCE;
            }
            case 23:
                this.viewModel.navigator.openClubVisits();
                this.viewModel.onClubQuickActionClicked(ClubQuickActionOptions.VISITS);
                return Unit.INSTANCE;
            case 24:
                // Ids 24 and 25 open the same "products" portal page. They differ only in the
                // option they report, PURCHASES or MEMBERSHIPS.
                this.viewModel.navigator.openClubPortal("products");
                this.viewModel.onClubQuickActionClicked(ClubQuickActionOptions.PURCHASES);
                return Unit.INSTANCE;
            case 25:
                this.viewModel.navigator.openClubPortal("products");
                this.viewModel.onClubQuickActionClicked(ClubQuickActionOptions.MEMBERSHIPS);
                return Unit.INSTANCE;
            // Every id outside 0 to 25, including negatives, opens the "payments" portal page and
            // reports INVOICES.
            default:
                this.viewModel.navigator.openClubPortal("payments");
                this.viewModel.onClubQuickActionClicked(ClubQuickActionOptions.INVOICES);
                return Unit.INSTANCE;
        }
    }

    public UserProfileViewModelActions(UserProfileViewModel userProfileViewModel, int i) {
        this.actionId = i;
        this.viewModel = userProfileViewModel;
    }
}

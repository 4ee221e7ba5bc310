/*
 * Maps each edit-profile UI event, picked by an integer id at construction, to an action on the
 * edit-profile view model. These actions reset sync, open or close dialogs and bottom sheets,
 * choose whether an upload targets the cover or the avatar, open the privacy settings screen, or
 * close the screen. Ids 0 to 15 each have a case; any other id closes the screen.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit;

import android.app.Activity;
import android.content.Intent;

import velrato.android.common.presentation.navigation.ActivityTransition;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState;
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingScreenRoutes;
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditProfileAction implements Function0 {
    /**
     * Ids 1 and 8 to 12 only dismiss the dialog, and ids 14 and 15 run the same avatar steps.
     */
    public final int actionId;
    public final EditProfileViewModel viewModel;

    public EditProfileAction(EditProfileViewModel editProfileViewModel, int i) {
        this.actionId = i;
        this.viewModel = editProfileViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        EditProfileViewModel editProfileViewModel = this.viewModel;
        switch (this.actionId) {
            case 0:
                // Sync is reset first and then the dialog is dismissed; id 1 dismisses without
                // resetting.
                editProfileViewModel.syncController.resetSync();
                editProfileViewModel.dismissDialog();
                return Unit.INSTANCE;
            case 1:
                editProfileViewModel.dismissDialog();
                return Unit.INSTANCE;
            case 2:
                editProfileViewModel.showDialog(EditProfileState.DialogState.CHANGE_USER_NAME);
                return Unit.INSTANCE;
            case 3:
                editProfileViewModel.showDialog(EditProfileState.DialogState.CHANGE_FIRST_NAME);
                return Unit.INSTANCE;
            case 4:
                editProfileViewModel.showDialog(EditProfileState.DialogState.CHANGE_LAST_NAME);
                return Unit.INSTANCE;
            case 5:
                // Every field but the bottom sheet's stays, which closes the sheet.
                EditProfileState editProfileState = editProfileViewModel.getState().getValue();
                // The fourth argument is passed as false, and the profile, dialog state and upload
                // flow are read from the current state and passed back.
                editProfileViewModel.updateState(editProfileState.copy(editProfileState.getProfile(), editProfileState.getDialogState(), EditProfileState.BottomSheetState.NONE, false, editProfileState.getUploadImageFlow()));
                return Unit.INSTANCE;
            case 6:
                FitnessSettingScreenRoutes screenRoutes = FitnessSettingScreenRoutes.PRIVACY;
                Navigator navigator = editProfileViewModel.navigator;
                Activity activity = navigator.getActivity();
                Intent intent = new Intent(activity, (Class<?>) FitnessSettingsActivity.class);
                if (screenRoutes != null) {
                    // The privacy route string travels in the intent as the extra_route extra.
                    intent.putExtra("extra_route", screenRoutes.getRoute());
                }
                // The navigator starts the settings activity with a push-in-from-right transition;
                // this branch does not finish the edit screen.
                navigator.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT);
                return Unit.INSTANCE;
            case 7:
                editProfileViewModel.showDialog(EditProfileState.DialogState.PERMISSION_DENIED);
                return Unit.INSTANCE;
            case 8:
                editProfileViewModel.dismissDialog();
                return Unit.INSTANCE;
            case 9:
                editProfileViewModel.dismissDialog();
                return Unit.INSTANCE;
            case 10:
                editProfileViewModel.dismissDialog();
                return Unit.INSTANCE;
            case 11:
                editProfileViewModel.dismissDialog();
                return Unit.INSTANCE;
            case 12:
                editProfileViewModel.dismissDialog();
                return Unit.INSTANCE;
            case 13:
                // The upload flow is set first, then the matching sheet is shown; ids 14 and 15
                // pair AVATAR with CHANGE_AVATAR the same way.
                editProfileViewModel.setUploadImageFlow(EditProfileState.UploadImageFlow.COVER);
                editProfileViewModel.showBottomSheet(EditProfileState.BottomSheetState.CHANGE_COVER);
                return Unit.INSTANCE;
            case 14:
                editProfileViewModel.setUploadImageFlow(EditProfileState.UploadImageFlow.AVATAR);
                editProfileViewModel.showBottomSheet(EditProfileState.BottomSheetState.CHANGE_AVATAR);
                return Unit.INSTANCE;
            case 15:
                editProfileViewModel.setUploadImageFlow(EditProfileState.UploadImageFlow.AVATAR);
                editProfileViewModel.showBottomSheet(EditProfileState.BottomSheetState.CHANGE_AVATAR);
                return Unit.INSTANCE;
            default:
                // onClose runs before the activity is finished; e.g. id 16 or -1 lands here.
                editProfileViewModel.onClose();
                editProfileViewModel.activity.finish();
                return Unit.INSTANCE;
        }
    }
}

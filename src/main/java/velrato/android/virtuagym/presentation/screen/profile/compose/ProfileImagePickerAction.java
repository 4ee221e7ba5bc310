/*
 * Starts camera capture for a profile photo from the activity that hosts the profile UI, and
 * stores the returned capture handle on that activity. The activity, interactor, permission
 * requester, request code and view model are all fixed at construction. On each call, openCamera
 * receives them plus a UserProfileViewModelActions callback that shows the
 * camera-permission-denied dialog. HomeActivity gets action 16 and UserProfileActivity gets action
 * 17, and both open that same dialog.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import androidx.appcompat.app.AppCompatActivity;

import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity;
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfileImagePickerAction implements Function0 {
    public final AppCompatActivity activity;
    public final int requestCode;
    public final UserProfileViewModel viewModel;
    public final PermissionRequester permissionRequester;
    public final FitnessImageInteractor interactor;

    @Override
    public final Object invoke() {
        AppCompatActivity appCompatActivity = this.activity;
        boolean z = appCompatActivity instanceof HomeActivity;
        FitnessImageInteractor fitnessImageInteractor = this.interactor;
        PermissionRequester permissionRequester = this.permissionRequester;
        int i = this.requestCode;
        UserProfileViewModel userProfileViewModel = this.viewModel;
        // HomeActivity is tested first. Any other activity type skips both branches: openCamera is
        // not called, no handle is stored, and Unit is still returned.
        if (z) {
            ((HomeActivity) appCompatActivity).photoCapture = fitnessImageInteractor.openCamera(appCompatActivity, permissionRequester, new UserProfileViewModelActions(userProfileViewModel, 16), i);
        } else if (appCompatActivity instanceof UserProfileActivity) {
            ((UserProfileActivity) appCompatActivity).photoCapture = fitnessImageInteractor.openCamera(appCompatActivity, permissionRequester, new UserProfileViewModelActions(userProfileViewModel, 17), i);
        }
        return Unit.INSTANCE;
    }

    /**
     * The constructor's argument order differs from the field order. The interactor comes second
     * and the request code fourth, so call sites must follow this signature.
     */
    public ProfileImagePickerAction(AppCompatActivity appCompatActivity, FitnessImageInteractor fitnessImageInteractor, PermissionRequester permissionRequester, int i, UserProfileViewModel userProfileViewModel) {
        this.activity = appCompatActivity;
        this.interactor = fitnessImageInteractor;
        this.permissionRequester = permissionRequester;
        this.requestCode = i;
        this.viewModel = userProfileViewModel;
    }
}

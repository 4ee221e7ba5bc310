/*
 * Zero-argument callback that maps an int code, fixed at construction, to one CommunityViewModel
 * operation. Codes 0 to 3 all reload, 4 and 6 dismiss the dialog, and 5 shows the
 * camera-permission-denied dialog. Code 7 returns the number of pages in the current UI state, 8
 * resets the loader and reloads, 9 opens settings and 10 clears the selected item. Any other code
 * opens the leaderboard timeframe bottom sheet.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view;

import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CommunityViewModelAction implements Function0 {
    public final int mode;
    public final CommunityViewModel viewModel;

    public CommunityViewModelAction(CommunityViewModel communityViewModel, int i) {
        this.mode = i;
        this.viewModel = communityViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.viewModel.reload();
                return Unit.INSTANCE;
            case 1:
                this.viewModel.reload();
                return Unit.INSTANCE;
            case 2:
                this.viewModel.reload();
                return Unit.INSTANCE;
            case 3:
                this.viewModel.reload();
                return Unit.INSTANCE;
            case 4:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 5:
                this.viewModel.showDialog(CommunityState.DialogType.CAMERA_PERMISSION_DENIED);
                return Unit.INSTANCE;
            case 6:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 7:
                // The only code that returns something other than Unit: the page count is read
                // from uiState at the time of the call and boxed as an Integer.
                return Integer.valueOf(this.viewModel.uiState.getValue().pages.size());
            case 8:
                CommunityViewModel communityViewModel = this.viewModel;
                // The reset comes before reload, so the reload runs against a loader that has just
                // been reset.
                communityViewModel.loader.reset();
                communityViewModel.reload();
                return Unit.INSTANCE;
            case 9:
                this.viewModel.navigator.openSettings(false);
                return Unit.INSTANCE;
            case 10:
                // Passing null clears the current selection.
                this.viewModel.setSelectedItem(null);
                return Unit.INSTANCE;
            default:
                this.viewModel.showBottomSheet(CommunityState.BottomSheetType.LEADERBOARD_TIMEFRAME);
                return Unit.INSTANCE;
        }
    }
}

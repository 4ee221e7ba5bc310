/*
 * Maps an integer code to a WorkoutEditorViewModel call, so UI callbacks can be passed around as
 * plain Function0 values. Codes 0 and 1 refresh state, 2 to 9 hide the bottom sheet, and 10 to 13
 * open a specific sheet. Codes 14 to 19 dismiss the dialog, 20 and 21 act before dismissing, 22
 * shows the camera-permission dialog, 23 passes null to showMessage, and any other code opens the
 * day-options sheet. Every branch returns Unit.INSTANCE.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WorkoutEditorViewModelAction implements Function0 {
    public final int type;
    public final WorkoutEditorViewModel viewModel;

    /**
     * The code is fixed at construction. WorkoutEditorLaunchAction creates one with code 22 to
     * pass as its permission-denied callback.
     */
    public WorkoutEditorViewModelAction(WorkoutEditorViewModel workoutEditorViewModel, int i) {
        this.type = i;
        this.viewModel = workoutEditorViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            // Cases 0 and 1 show the rows as the link interactor left them in the selector, which
            // is the list's provider and holder.
            case 0: {
                this.viewModel.refreshState();
                return Unit.INSTANCE;
            }
            case 1: {
                this.viewModel.refreshState();
                return Unit.INSTANCE;
            }
            // Codes 2 through 9 each make the same single hideBottomSheet call.
            case 2:
                this.viewModel.hideBottomSheet();
                return Unit.INSTANCE;
            case 3:
                this.viewModel.hideBottomSheet();
                return Unit.INSTANCE;
            case 4:
                this.viewModel.hideBottomSheet();
                return Unit.INSTANCE;
            case 5:
                this.viewModel.hideBottomSheet();
                return Unit.INSTANCE;
            case 6:
                this.viewModel.hideBottomSheet();
                return Unit.INSTANCE;
            case 7:
                this.viewModel.hideBottomSheet();
                return Unit.INSTANCE;
            case 8:
                this.viewModel.hideBottomSheet();
                return Unit.INSTANCE;
            case 9:
                this.viewModel.hideBottomSheet();
                return Unit.INSTANCE;
            // Codes 10 to 13 each pick one BottomSheetType: 10 difficulty, 11 goal, 12 days and 13
            // privacy.
            case 10:
                this.viewModel.showBottomSheet(WorkoutEditorViewModel.BottomSheetType.WORKOUT_DIFFICULTY);
                return Unit.INSTANCE;
            case 11:
                this.viewModel.showBottomSheet(WorkoutEditorViewModel.BottomSheetType.WORKOUT_GOAL);
                return Unit.INSTANCE;
            case 12:
                this.viewModel.showBottomSheet(WorkoutEditorViewModel.BottomSheetType.WORKOUT_DAYS);
                return Unit.INSTANCE;
            case 13:
                this.viewModel.showBottomSheet(WorkoutEditorViewModel.BottomSheetType.WORKOUT_PRIVACY);
                return Unit.INSTANCE;
            // Codes 14 to 19 each only dismiss the dialog and change nothing else in this class.
            case 14:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 15:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            // The unsaved changes are the draft's differences from the original, which the dialog's
            // choice leaves as they are.
            case 16:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 17:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 18:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 19:
                this.viewModel.dismissDialog();
                return Unit.INSTANCE;
            case 20: {
                WorkoutEditorViewModel viewModel = this.viewModel;
                viewModel.showStartingWeightsDialog();
                // dismissDialog is called after showStartingWeightsDialog, in that order, on the
                // same view model read once into a local.
                viewModel.dismissDialog();
                return Unit.INSTANCE;
            }
            // Code 21 follows the same pattern as code 20 but calls disableStartingWeights before
            // the same dismissDialog.
            case 21: {
                WorkoutEditorViewModel viewModel = this.viewModel;
                viewModel.disableStartingWeights();
                viewModel.dismissDialog();
                return Unit.INSTANCE;
            }
            case 22:
                this.viewModel.showDialog(WorkoutEditorViewModel.DialogState.CAMERA_PERMISSION_DENIED);
                return Unit.INSTANCE;
            // Code 23 passes null to showMessage rather than a message value.
            case 23:
                this.viewModel.showMessage(null);
                return Unit.INSTANCE;
            // Any code outside 0 to 23, negatives included, lands here. updateDayOptions runs
            // first, so the DAY_OPTIONS sheet is requested only after that call returns.
            default: {
                WorkoutEditorViewModel viewModel = this.viewModel;
                viewModel.updateDayOptions();
                viewModel.showBottomSheet(WorkoutEditorViewModel.BottomSheetType.DAY_OPTIONS);
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Handles a discard request in the workout editor. Code 0 and the default first ask the view model
 * whether there are unsaved changes. If there are, they show the UNSAVED_CHANGES_WARNING dialog;
 * if not, they discard the draft at once. Code 1 discards without checking. In each discard, both
 * callbacks are wrapped in WorkoutEditorCallbackAction objects before being handed to
 * onDiscardDraftPlanDefinition.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view;

import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WorkoutEditorDiscardAction implements Function0 {
    public final int type;
    public final WorkoutEditorViewModel viewModel;
    public final Function0 primaryCallback;
    public final Function0 secondaryCallback;

    public WorkoutEditorDiscardAction(WorkoutEditorViewModel workoutEditorViewModel, Function0 primaryCallback, Function0 secondaryCallback, int i) {
        this.type = i;
        this.viewModel = workoutEditorViewModel;
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0: {
                WorkoutEditorViewModel viewModel = this.viewModel;
                if (!viewModel.hasUnsavedChanges()) {
                    // Code 0 wraps the callbacks with codes 2 and 3, the default uses 5 and 6, and
                    // code 1 uses 0 and 1. In WorkoutEditorCallbackAction, all of these call the
                    // action without a null check.
                    viewModel.onDiscardDraftPlanDefinition(new WorkoutEditorCallbackAction(this.primaryCallback, 2), new WorkoutEditorCallbackAction(this.secondaryCallback, 3));
                } else {
                    viewModel.showDialog(WorkoutEditorViewModel.DialogState.UNSAVED_CHANGES_WARNING);
                }
                return Unit.INSTANCE;
            }
            // Code 1 never calls hasUnsavedChanges, so it discards even when changes exist.
            case 1: {
                WorkoutEditorCallbackAction primary = new WorkoutEditorCallbackAction(this.primaryCallback, 0);
                WorkoutEditorCallbackAction secondary = new WorkoutEditorCallbackAction(this.secondaryCallback, 1);
                this.viewModel.onDiscardDraftPlanDefinition(primary, secondary);
                return Unit.INSTANCE;
            }
            default: {
                WorkoutEditorViewModel viewModel = this.viewModel;
                if (!viewModel.hasUnsavedChanges()) {
                    viewModel.onDiscardDraftPlanDefinition(new WorkoutEditorCallbackAction(this.primaryCallback, 5), new WorkoutEditorCallbackAction(this.secondaryCallback, 6));
                } else {
                    viewModel.showDialog(WorkoutEditorViewModel.DialogState.UNSAVED_CHANGES_WARNING);
                }
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Packs three kinds of editor action into one Function0, chosen by the constructor used: the
 * scope-and-callbacks constructor sets type 0, the view-model-and-list-state one sets type 1, and
 * the activity one sets type 2. Three untyped fields hold that constructor's values, so invoke
 * casts them back to the types its branch expects. Every branch returns Unit.INSTANCE.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view;

import androidx.compose.foundation.lazy.LazyListState;

import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModelAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class WorkoutEditorLaunchAction implements Function0 {
    public final int type;
    /**
     * The meaning of first, second and third depends on type. For 0 they hold a scope and two
     * callbacks; for 1, a scope, list state and editor state; for 2, an activity, image interactor
     * and permission requester.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final WorkoutEditorViewModel viewModel;

    public WorkoutEditorLaunchAction(CoroutineScope coroutineScope, WorkoutEditorViewModel workoutEditorViewModel, Function0 primaryCallback, Function0 secondaryCallback) {
        this.type = 0;
        this.first = coroutineScope;
        this.viewModel = workoutEditorViewModel;
        this.second = primaryCallback;
        this.third = secondaryCallback;
    }

    public WorkoutEditorLaunchAction(WorkoutEditorActivity workoutEditorActivity, FitnessImageInteractor fitnessImageInteractor, PermissionRequester permissionRequester, WorkoutEditorViewModel workoutEditorViewModel) {
        this.type = 2;
        this.first = workoutEditorActivity;
        this.second = fitnessImageInteractor;
        this.third = permissionRequester;
        this.viewModel = workoutEditorViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            // Type 0 builds a block from the view model and both callbacks and hands it, with the
            // stored scope, to BuildersKt.c.
            case 0: {
                WorkoutEditorScreenKt$WorkoutEditorScreen$13$1$1$1$1 block = new WorkoutEditorScreenKt$WorkoutEditorScreen$13$1$1$1$1(this.viewModel, (Function0) this.second, (Function0) this.third, null);
                BuildersKt.c((CoroutineScope) this.first, null, null, block, 3);
                return Unit.INSTANCE;
            }
            // onAddNewDay runs on the view model before the block holding the list state and
            // editor state is created and passed to BuildersKt.c.
            case 1:
                this.viewModel.onAddNewDay();
                BuildersKt.c((CoroutineScope) this.first, null, null, new WorkoutEditorScreenKt$WorkoutEditorScreen$15$1$9$1$1((LazyListState) this.second, (WorkoutEditorState) this.third, null), 3);
                return Unit.INSTANCE;
            default: {
                // shows the camera permission dialog when the permission gets denied
                WorkoutEditorViewModelAction onPermissionDenied = new WorkoutEditorViewModelAction(this.viewModel, 22);
                WorkoutEditorActivity activity = (WorkoutEditorActivity) this.first;
                // openCamera's return value overwrites the activity's cameraImageUri field. 39 is
                // passed through as given.
                activity.cameraImageUri = ((FitnessImageInteractor) this.second).openCamera(activity, (PermissionRequester) this.third, onPermissionDenied, 39);
                return Unit.INSTANCE;
            }
        }
    }

    public WorkoutEditorLaunchAction(WorkoutEditorViewModel workoutEditorViewModel, CoroutineScope coroutineScope, LazyListState lazyListState, WorkoutEditorState workoutEditorState) {
        this.type = 1;
        this.viewModel = workoutEditorViewModel;
        this.first = coroutineScope;
        this.second = lazyListState;
        this.third = workoutEditorState;
    }
}

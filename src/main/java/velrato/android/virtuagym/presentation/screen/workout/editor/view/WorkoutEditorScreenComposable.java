/*
 * Draws one of two editor composables again through a Function2 call taking a Composer and an
 * Integer. The constructor used decides which: the editor-state constructor sets type 0 and drives
 * WorkoutEditorScreen, while the modifier constructor sets type 1 and drives
 * LinkedActivitiesListItem. Both share eight untyped slots and two long slots. invoke casts each
 * slot back to the type its call needs, so a slot's meaning depends on type.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view;

import android.content.Context;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Density;

import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.compose.util.ReorderableLazyListState;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class WorkoutEditorScreenComposable implements Function2 {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    /**
     * The two longs are passed straight through. For type 1 they sit side by side after the
     * ImageLoader; for type 0 one follows the SheetState and the other follows the activity.
     */
    public final long firstValue;
    public final long secondValue;
    public final Object seventh;
    public final Object eighth;
    public final int changed;

    /**
     * Sets type 1, so invoke takes the default branch. Every value except the two longs and
     * changed goes into an Object slot.
     */
    public WorkoutEditorScreenComposable(Modifier modifier, Density density, Function1 onItemAction, LinkedActivitiesWorkoutEditorListItem linkedActivitiesWorkoutEditorListItem, ReorderableLazyListState reorderableLazyListState, ImageLoader imageLoader, long firstValue, long secondValue, Map map, Function2 onAction, int changed) {
        this.type = 1;
        this.first = modifier;
        this.second = density;
        this.third = onItemAction;
        this.fourth = linkedActivitiesWorkoutEditorListItem;
        this.fifth = reorderableLazyListState;
        this.sixth = imageLoader;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.seventh = map;
        this.eighth = onAction;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Only type 0 is matched explicitly. Any other value, including 1, takes the
        // LinkedActivitiesListItem branch.
        switch (this.type) {
            case 0:
                ((Integer) obj2).intValue();
                // The Integer argument is unboxed and discarded. Bit 0 is ORed into changed before
                // updateChangedFlags, so 0 becomes 1. A slot holding the wrong type throws
                // ClassCastException at its cast.
                WorkoutEditorScreenKt.WorkoutEditorScreen((WorkoutEditorState) this.first, (WorkoutEditorViewModel) this.second, (SheetState) this.third, this.firstValue, (CoroutineScope) this.fourth, (FitnessImageInteractor) this.fifth, (WorkoutEditorActivity) this.sixth, this.secondValue, (PermissionRequester) this.seventh, (Context) this.eighth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                ((Integer) obj2).getClass();
                // Flag handling is the same as in the other branch. The slots are read in the
                // order the modifier constructor filled them.
                WorkoutEditorScreenKt.LinkedActivitiesListItem((Modifier) this.first, (Density) this.second, (Function1) this.third, (LinkedActivitiesWorkoutEditorListItem) this.fourth, (ReorderableLazyListState) this.fifth, (ImageLoader) this.sixth, this.firstValue, this.secondValue, (Map) this.seventh, (Function2) this.eighth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * Sets type 0. The Context goes into the eighth slot, where the other constructor keeps
     * onAction.
     */
    public WorkoutEditorScreenComposable(WorkoutEditorState workoutEditorState, WorkoutEditorViewModel workoutEditorViewModel, SheetState sheetState, long firstValue, CoroutineScope coroutineScope, FitnessImageInteractor fitnessImageInteractor, WorkoutEditorActivity workoutEditorActivity, long secondValue, PermissionRequester permissionRequester, Context context, int changed) {
        this.type = 0;
        this.first = workoutEditorState;
        this.second = workoutEditorViewModel;
        this.third = sheetState;
        this.firstValue = firstValue;
        this.fourth = coroutineScope;
        this.fifth = fitnessImageInteractor;
        this.sixth = workoutEditorActivity;
        this.secondValue = secondValue;
        this.seventh = permissionRequester;
        this.eighth = context;
        this.changed = changed;
    }
}

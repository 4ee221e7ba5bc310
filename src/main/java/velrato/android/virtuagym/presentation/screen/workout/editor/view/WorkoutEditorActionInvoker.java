/*
 * A Kotlin no-argument function object that runs one of three actions chosen by variant, casting
 * target and argument to types that depend on that variant. Callers must pair them correctly: 0
 * takes a CoroutineScope and a WorkoutEditorViewModel, 1 takes a Function1 and a
 * SelectionMenuOption, and any other value takes a ReorderableLazyListState and a Function0. A
 * mismatched pair fails with ClassCastException only when invoke runs, not at construction.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view;

import velrato.android.compose.util.ReorderableLazyListState;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class WorkoutEditorActionInvoker implements Function0 {
    public final int variant;
    public final Object target;
    public final Object argument;

    public WorkoutEditorActionInvoker(int variant, Object target, Object argument) {
        this.variant = variant;
        this.target = target;
        this.argument = argument;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                BuildersKt.c((CoroutineScope) this.target, null, null, new WorkoutEditorScreenKt$WorkoutEditorScreen$15$1$16$1$1((WorkoutEditorViewModel) this.argument, null), 3);
                return Unit.INSTANCE;
            case 1:
                ((Function1) this.target).invoke((WorkoutEditorViewModel.SelectionMenuOption) this.argument);
                return Unit.INSTANCE;
            // Any variant other than 0 or 1, such as 2 or -1, lands here; the list state is reset
            // first, then the callback runs.
            default:
                ((ReorderableLazyListState) this.target).reset();
                ((Function0) this.argument).invoke();
                return Unit.INSTANCE;
        }
    }
}

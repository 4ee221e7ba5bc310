/*
 * Adapts a WorkoutEditorCallbackAction into a Function0. Invoking it calls the callback's invoke
 * once and returns Unit.INSTANCE.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model;

import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorCallbackAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WorkoutEditorModelAction implements Function0 {
    public final int type;
    public final WorkoutEditorCallbackAction callback;

    public WorkoutEditorModelAction(WorkoutEditorCallbackAction workoutEditorCallbackAction, int i) {
        this.type = i;
        this.callback = workoutEditorCallbackAction;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches behave alike. What happens depends on the callback's own type and wrapped
        // action, not on this object's type.
        switch (this.type) {
            case 0:
                this.callback.invoke();
                return Unit.INSTANCE;
            default:
                this.callback.invoke();
                return Unit.INSTANCE;
        }
    }
}

/*
 * Binds one WorkoutEditorActivityItem to a one-argument callback so it can be fired with no
 * arguments. Invoking passes the stored item and returns Unit.INSTANCE.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view;

import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class WorkoutEditorItemAction implements Function0 {
    public final int type;
    public final Function1 onItemAction;
    public final WorkoutEditorActivityItem item;

    public WorkoutEditorItemAction(Function1 onItemAction, WorkoutEditorActivityItem workoutEditorActivityItem, int i) {
        this.type = i;
        this.onItemAction = onItemAction;
        this.item = workoutEditorActivityItem;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches call onItemAction with the same item, so any type value gives the same
        // result. The item is passed as stored, even if null.
        switch (this.type) {
            case 0:
                this.onItemAction.invoke(this.item);
                return Unit.INSTANCE;
            default:
                this.onItemAction.invoke(this.item);
                return Unit.INSTANCE;
        }
    }
}

/*
 * Binds a day list item to a two-argument callback so a row can trigger it with no arguments.
 * Invoking passes the item's dayId and the item itself, then returns Unit.INSTANCE.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class WorkoutEditorDayAction implements Function0 {
    public final int type;
    public final Function2 onDayAction;
    public final WorkoutEditorDayListItem item;

    public WorkoutEditorDayAction(Function2 onDayAction, WorkoutEditorDayListItem workoutEditorDayListItem, int i) {
        this.type = i;
        this.onDayAction = onDayAction;
        this.item = workoutEditorDayListItem;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // All three branches make the same call, so type does not change the outcome. item.dayId
        // is read from the stored item at invoke time, so the item must be non-null by then.
        switch (this.type) {
            case 0: {
                WorkoutEditorDayListItem item = this.item;
                this.onDayAction.invoke(item.dayId, item);
                return Unit.INSTANCE;
            }
            case 1: {
                WorkoutEditorDayListItem item = this.item;
                this.onDayAction.invoke(item.dayId, item);
                return Unit.INSTANCE;
            }
            default: {
                WorkoutEditorDayListItem item = this.item;
                this.onDayAction.invoke(item.dayId, item);
                return Unit.INSTANCE;
            }
        }
    }
}

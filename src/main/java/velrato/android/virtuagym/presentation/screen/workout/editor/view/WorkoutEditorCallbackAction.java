/*
 * Wraps a Function0 and runs it when invoked, returning Unit.INSTANCE. The type code only decides
 * whether a null action is tolerated: codes 9, 10 and 11 skip a null action, while every other
 * code calls it directly. WorkoutEditorDiscardAction builds these with codes 0, 1, 2, 3, 5 and 6,
 * and WorkoutEditorModelAction wraps one.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WorkoutEditorCallbackAction implements Function0 {
    public final int type;
    public final Function0 action;

    /**
     * A null action is accepted here. For any code other than 9, 10 and 11, it throws
     * NullPointerException later, when invoke runs.
     */
    public WorkoutEditorCallbackAction(Function0 action, int i) {
        this.type = i;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            // For codes 0 to 8, 12 to 17 and the default, the action must be non-null, or this
            // call throws NullPointerException.
            case 0:
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                this.action.invoke();
                return Unit.INSTANCE;
            case 3:
                this.action.invoke();
                return Unit.INSTANCE;
            case 4:
                this.action.invoke();
                return Unit.INSTANCE;
            case 5:
                this.action.invoke();
                return Unit.INSTANCE;
            case 6:
                this.action.invoke();
                return Unit.INSTANCE;
            case 7:
                this.action.invoke();
                return Unit.INSTANCE;
            case 8:
                this.action.invoke();
                return Unit.INSTANCE;
            // Codes 9 to 11 check for null first. A missing action makes the call a no-op that
            // still returns Unit.INSTANCE.
            case 9: {
                Function0 action = this.action;
                if (action != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 10: {
                Function0 action = this.action;
                if (action != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 11: {
                Function0 action = this.action;
                if (action != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 12:
                this.action.invoke();
                return Unit.INSTANCE;
            case 13:
                this.action.invoke();
                return Unit.INSTANCE;
            case 14:
                this.action.invoke();
                return Unit.INSTANCE;
            case 15:
                this.action.invoke();
                return Unit.INSTANCE;
            case 16:
                this.action.invoke();
                return Unit.INSTANCE;
            case 17:
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                this.action.invoke();
                return Unit.INSTANCE;
        }
    }
}

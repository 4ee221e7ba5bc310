/*
 * Implements a zero-argument callback whose behaviour is chosen by kind, with three untyped slots
 * that each kind reads differently. Kind 0 closes a dialog and runs an action, kind 1 hands two
 * live int states to a two-argument callback, and every other kind flips a boolean state and
 * reports it.
 */
package velrato.android.compose.dialog;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import velrato.android.common.domain.model.comment.Comment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DialogActionHandler implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogActionHandler(Object obj, int i, Object obj2, Object obj3) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Hides the dialog, then runs the given action or the fallback one
                ((MutableState) this.first).setValue(Boolean.FALSE);
                Function0 function0 = (Function0) this.second;
                if (function0 == null) {
                    function0 = (Function0) this.third;
                }
                function0.invoke();
                break;
            case 1:
                ((Function2) this.first).invoke((Integer) ((MutableIntState) this.second).getIntValue(), (Integer) ((MutableIntState) this.third).getIntValue());
                break;
            default:
                // Toggles the state and reports the comment id with the new value
                MutableState mutableState = (MutableState) this.first;
                // The new value is computed once, so the stored state and the reported value
                // always agree.
                boolean z = !((Boolean) mutableState.getValue()).booleanValue();
                mutableState.setValue(Boolean.valueOf(z));
                ((Function2) this.second).invoke(((Comment) this.third).id, Boolean.valueOf(z));
                break;
        }
        return Unit.INSTANCE;
    }
}

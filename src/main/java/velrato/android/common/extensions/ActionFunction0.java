/*
 * Wraps a Kotlin Function0 so that invoking the wrapper runs the wrapped action once and returns
 * Unit.INSTANCE, discarding whatever the action itself returned. The kind code picks a switch
 * branch, but every branch, including the default, makes the same call and yields the same result.
 */
package velrato.android.common.extensions;

import androidx.compose.runtime.internal.ComposableLambda;

import velrato.android.compose.bottomsheet.DefaultModalBottomSheetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionFunction0 implements Function0 {
    /**
     * Selects a switch branch in invoke; any int is accepted, and values outside 0 to 28 go to the
     * default branch, which behaves like the others.
     */
    public final int kind;
    /**
     * Run once per invoke call; a null action fails with NullPointerException at the first invoke.
     */
    public final Function0 action;

    public ActionFunction0(Function0 function0, int i) {
        this.kind = i;
        this.action = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each branch assigns this before its break, so it is always set by the time of the return
        // below.
        Unit unit;
        Function0 function0 = this.action;
        // For example, kind 3 and kind 99 both run the action once and return Unit.INSTANCE.
        switch (this.kind) {
            case 0:
                // Exceptions thrown by the action propagate out of invoke, and no value is
                // returned in that case.
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 1:
                ComposableLambda composableLambda = DefaultModalBottomSheetKt.composableContent;
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 2:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 3:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 4:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 5:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 6:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 7:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 8:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 9:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 10:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 11:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 12:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 13:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 14:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 15:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 16:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 17:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 18:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 19:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 20:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 21:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 22:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 23:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 24:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 25:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 26:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 27:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            case 28:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
            default:
                function0.invoke();
                unit = Unit.INSTANCE;
                break;
        }
        // An action that returns 42 still makes this wrapper return Unit.INSTANCE, so callers only
        // ever see Unit.
        return unit;
    }
}

/*
 * Wraps a fixed int and a one-argument callback as a no-argument action, so invoking it later
 * delivers that int to the callback.
 */
package velrato.android.compose.bottomsheet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntegerCallbackAction implements Function0 {
    public final Function1 callback;
    public final int kind;
    public final int value;

    public IntegerCallbackAction(int value, int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Every kind, the default included, does the same thing: a value of 3 is boxed with
        // Integer.valueOf, passed as callback.invoke(3), and Unit is returned.
        switch (this.kind) {
            case 0:
                this.callback.invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            default:
                this.callback.invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
        }
    }
}

/*
 * Turns a state holder and a one-argument callback into a no-argument action that reports the
 * state's current value: a list snapshot for kind 0, and a float for every other kind.
 */
package velrato.android.compose.bottomsheet;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SliderValueCallback implements Function0 {
    public final Function1 callback;
    public final int kind;
    public final MutableState state;

    public SliderValueCallback(int kind, MutableState state, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The state's value must be Iterable; toList copies it, so the List the callback
                // gets does not follow later changes to the state.
                List<Object> valueList = CollectionsKt.toList((Iterable) this.state.getValue());
                this.callback.invoke(valueList);
                return Unit.INSTANCE;
            default:
                // Any kind other than 0 needs state to be a MutableFloatState; e.g. a held 2.5f
                // reaches the callback as Float 2.5.
                this.callback.invoke(Float.valueOf(((MutableFloatState) this.state).getFloatValue()));
                return Unit.INSTANCE;
        }
    }
}

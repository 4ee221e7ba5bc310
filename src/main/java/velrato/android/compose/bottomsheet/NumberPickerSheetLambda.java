/*
 * Stores the bounds, step, current value, a long, two callbacks and the sheet state for
 * NumberPickerBottomSheetContent. It replays that call with each Composer that Compose supplies,
 * always with the same captured values, since every field is final.
 */
package velrato.android.compose.bottomsheet;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NumberPickerSheetLambda implements Function2 {
    /**
     * The four floats are forwarded unchanged; nothing here checks how minValue, maxValue, step
     * and current relate.
     */
    public final float minValue;
    public final float maxValue;
    public final float step;
    public final float current;
    public final long amount;
    public final Function1 onValueChanged;
    public final Function0 onDismiss;
    public final SheetState sheetState;
    public final int flags;

    public NumberPickerSheetLambda(float minValue, float maxValue, float step, float current, long amount, Function1 onValueChanged, Function0 onDismiss, SheetState sheetState, int flags) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.current = current;
        this.amount = amount;
        this.onValueChanged = onValueChanged;
        this.onDismiss = onDismiss;
        this.sheetState = sheetState;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).getClass();
        // flags gains bit 0 before conversion, e.g. a stored 4 becomes 5.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        Function0 onDismiss = this.onDismiss;
        SheetState sheetState = this.sheetState;
        // The argument order matches the constructor, so values in swapped parameter positions at
        // the call site reach the picker swapped.
        NumberPickerBottomSheetContentKt.NumberPickerBottomSheetContent(this.minValue, this.maxValue, this.step, this.current, this.amount, this.onValueChanged, onDismiss, sheetState, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

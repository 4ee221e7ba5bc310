/*
 * Stores the eleven arguments of one OldEmptyState call and replays them with the composer it is
 * handed when that scope recomposes. invoke rebuilds the two change masks and passes the defaults
 * mask unchanged.
 */
package velrato.android.compose.emptystate;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class OldEmptyStateContent implements Function2 {
    public final Modifier modifier;
    public final String firstText;
    public final String secondText;
    /**
     * The boxed Integer and Color fields keep whatever the caller passed, null included, and pass
     * it on as is.
     */
    public final Integer firstNumber;
    public final long longValue;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final Integer secondNumber;
    public final Color color;
    public final Function0 action;
    public final int changed;
    /**
     * Eleven arguments at ten per mask need two change ints, and changed1 covers only the eleventh
     * argument, action.
     */
    public final int changed1;
    public final int defaults;

    public OldEmptyStateContent(Modifier modifier, String str, String str2, Integer num, long j, boolean z, boolean z2, boolean z3, Integer num2, Color color, Function0 function0, int i, int i2, int i3) {
        this.modifier = modifier;
        this.firstText = str;
        this.secondText = str2;
        this.firstNumber = num;
        this.longValue = j;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.thirdFlag = z3;
        this.secondNumber = num2;
        this.color = color;
        this.action = function0;
        this.changed = i;
        this.changed1 = i2;
        this.defaults = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only the first mask gets force bit 1. The Integer argument above is unboxed only, and a
        // null there throws.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        // The order must match the composable's parameters. The three booleans sit next to each
        // other, and a swap between them would still compile.
        OldEmptyStateKt.OldEmptyState(this.modifier, this.firstText, this.secondText, this.firstNumber, this.longValue, this.firstFlag, this.secondFlag, this.thirdFlag, this.secondNumber, this.color, this.action, composer, updateChangedFlags, updateChangedFlags2, this.defaults);
        return Unit.INSTANCE;
    }
}

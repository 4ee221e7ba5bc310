/*
 * Captures every argument of SingleChoiceBottomSheetContent so the Compose runtime can re-run it
 * during recomposition with the same values. The constructor copies all fifteen values into final
 * fields, and invoke rebuilds the two change bitmasks and forwards everything with the supplied
 * Composer, in the composable's own parameter order.
 */
package velrato.android.compose.bottomsheet;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SingleChoiceBottomSheetLambda implements Function2 {
    public final SheetState sheetState;
    public final Integer titleResId;
    public final ArrayList options;
    public final List optionLabels;
    public final Integer selectedIndex;
    public final int iconResId;
    public final long textColor;
    public final Color backgroundColor;
    public final float spacing;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    public final Function1 onOptionSelected;
    /**
     * The composable takes two change words because it has more parameters than one changed int
     * can describe; changed covers the first group and changed1 the rest.
     */
    public final int changed;
    public final int changed1;
    /**
     * Bitmask of the optional parameters that took their default values; it is forwarded as is and
     * not passed through updateChangedFlags.
     */
    public final int defaults;

    public SingleChoiceBottomSheetLambda(SheetState sheetState, Integer titleResId, ArrayList options, List optionLabels, Integer selectedIndex, int iconResId, long textColor, Color backgroundColor, float spacing, Function0 onDismiss, Function0 onConfirm, Function1 onOptionSelected, int changed, int changed1, int defaults) {
        this.sheetState = sheetState;
        this.titleResId = titleResId;
        this.options = options;
        this.optionLabels = optionLabels;
        this.selectedIndex = selectedIndex;
        this.iconResId = iconResId;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.spacing = spacing;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.onOptionSelected = onOptionSelected;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // Only the first word gets bit 0 ORed in, because the force bit lives in the first changed
        // word.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // changed1 goes through updateChangedFlags unmodified, so its bit 0 keeps its stored
        // meaning.
        int changedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        ArrayList options = this.options;
        Function1 onOptionSelected = this.onOptionSelected;
        int defaults = this.defaults;
        // The argument order must match SingleChoiceBottomSheetContent exactly, since several
        // neighbours share a type (two Integers, two Function0s) and a swap would still compile.
        SingleChoiceBottomSheetContentKt.SingleChoiceBottomSheetContent(this.sheetState, this.titleResId, options, this.optionLabels, this.selectedIndex, this.iconResId, this.textColor, this.backgroundColor, this.spacing, this.onDismiss, this.onConfirm, onOptionSelected, composer, changedFlags, changedFlags1, defaults);
        return Unit.INSTANCE;
    }
}

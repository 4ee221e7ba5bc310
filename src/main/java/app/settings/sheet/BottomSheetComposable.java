/*
 * Composes one of three settings bottom sheets as a two-argument Compose function that receives a
 * Composer: variant 0 picks the height-unit sheet, 1 the gender sheet and any other value the
 * weight-unit sheet. The constructor stores every input the sheet needs. Each call to invoke hands
 * those stored values unchanged to the chosen sheet function, together with the Composer it
 * receives. Repeated calls therefore compose the sheet again with the same state, options,
 * selection and callbacks.
 */
package app.settings.sheet;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import velrato.android.settings.bottomsheet.HeightUnitBottomSheetKt;
import velrato.android.settings.bottomsheet.PickGenderBottomSheetKt;
import velrato.android.settings.bottomsheet.WeightUnitBottomSheetKt;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BottomSheetComposable implements Function2 {
    // Selects which bottom sheet is composed.
    public final int variant;
    public final SheetState sheetState;
    public final long containerColor;
    public final ArrayList options;
    public final int selectedIndex;
    public final Function0 onDismiss;
    public final Function1 onOptionSelected;
    /**
     * Change flags supplied by the caller; invoke never passes them on as they are, but first sets
     * their lowest bit and runs the result through RecomposeScopeImplKt.updateChangedFlags.
     */
    public final int changed;

    public BottomSheetComposable(SheetState sheetState, long containerColor, ArrayList options, int selectedIndex, Function0 onDismiss, Function1 onOptionSelected, int changed, int variant) {
        this.variant = variant;
        this.sheetState = sheetState;
        this.containerColor = containerColor;
        this.options = options;
        this.selectedIndex = selectedIndex;
        this.onDismiss = onDismiss;
        this.onOptionSelected = onOptionSelected;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        switch (this.variant) {
            case 0:
                Composer composer2 = (Composer) composer;
                // The low bit is forced on before the flags are normalised, so the sheet receives
                // flags derived from the stored value. For example, a stored changed of 6 becomes
                // 6 | 1 = 7 before updateChangedFlags sees it.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ArrayList arrayList = this.options;
                Function0 function0 = this.onDismiss;
                Function1 function1 = this.onOptionSelected;
                HeightUnitBottomSheetKt.HeightUnitBottomSheet(this.sheetState, this.containerColor, arrayList, this.selectedIndex, function0, function1, composer2, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) composer;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ArrayList arrayList2 = this.options;
                Function0 function02 = this.onDismiss;
                Function1 function12 = this.onOptionSelected;
                PickGenderBottomSheetKt.PickGenderBottomSheet(this.sheetState, this.containerColor, arrayList2, this.selectedIndex, function02, function12, composer3, updateChangedFlags2);
                return Unit.INSTANCE;
            // Any variant other than 0 and 1 composes the weight-unit sheet.
            default:
                Composer composer4 = (Composer) composer;
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ArrayList arrayList3 = this.options;
                Function0 function03 = this.onDismiss;
                Function1 function13 = this.onOptionSelected;
                WeightUnitBottomSheetKt.WeightUnitBottomSheet(this.sheetState, this.containerColor, arrayList3, this.selectedIndex, function03, function13, composer4, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}

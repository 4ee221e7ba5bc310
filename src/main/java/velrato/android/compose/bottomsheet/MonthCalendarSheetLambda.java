/*
 * Captures every argument of MonthCalendarBottomSheet at construction and replays the same call
 * each time Compose invokes it with a Composer. The fields are final, so a re-run always draws the
 * sheet with the captured dates, lifecycle, fragment manager and callbacks; different values need
 * a new instance.
 */
package velrato.android.compose.bottomsheet;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import velrato.android.common.data.unit.Timestamp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MonthCalendarSheetLambda implements Function2 {
    public final SheetState sheetState;
    public final Lifecycle lifecycle;
    public final FragmentManager fragmentManager;
    public final Timestamp startDate;
    public final Timestamp endDate;
    public final boolean allowRange;
    /**
     * Two selection callbacks are kept side by side, onDateSelected taking one argument and
     * onRangeSelected two, and both are forwarded together with allowRange.
     */
    public final Function1 onDateSelected;
    public final Function2 onRangeSelected;
    public final Function0 onDismiss;
    public final int flags;

    public MonthCalendarSheetLambda(SheetState sheetState, Lifecycle lifecycle, FragmentManager fragmentManager, Timestamp startDate, Timestamp endDate, boolean allowRange, Function1 onDateSelected, Function2 onRangeSelected, Function0 onDismiss, int flags) {
        this.sheetState = sheetState;
        this.lifecycle = lifecycle;
        this.fragmentManager = fragmentManager;
        this.startDate = startDate;
        this.endDate = endDate;
        this.allowRange = allowRange;
        this.onDateSelected = onDateSelected;
        this.onRangeSelected = onRangeSelected;
        this.onDismiss = onDismiss;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).getClass();
        // Bit 0 is set before updateChangedFlags, so a stored flags of 0 becomes 1 ahead of the
        // conversion.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        FragmentManager fragmentManager = this.fragmentManager;
        Timestamp startDate = this.startDate;
        Function2 onRangeSelected = this.onRangeSelected;
        Function0 onDismiss = this.onDismiss;
        // Arguments go through in constructor order, with the Composer and the converted mask
        // appended last.
        MonthCalendarBottomSheetKt.MonthCalendarBottomSheet(this.sheetState, this.lifecycle, fragmentManager, startDate, this.endDate, this.allowRange, this.onDateSelected, onRangeSelected, onDismiss, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}

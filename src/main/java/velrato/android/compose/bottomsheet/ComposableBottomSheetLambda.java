/*
 * Holds four untyped arguments plus two masks. When Compose invokes it with a Composer, it replays
 * either DefaultModalBottomSheet or BmiWidget with them. The constructor takes kind directly, so
 * the caller chooses the branch and must store values of the types that branch casts to.
 */
package velrato.android.compose.bottomsheet;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import velrato.android.common.domain.UserDetails;
import velrato.android.features.progress.domain.bmi.BmiInteractor;
import velrato.android.features.progress.presentation.widget.bmi.BmiWidgetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableBottomSheetLambda implements Function2 {
    // Selects which composable this lambda invokes.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int flags;
    /**
     * Second mask, forwarded to the composable exactly as stored, unlike flags, which gains bit 0
     * and goes through updateChangedFlags.
     */
    public final int unchangedFlags;

    public ComposableBottomSheetLambda(Object first, Object second, Object third, Object fourth, int flags, int unchangedFlags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.flags = flags;
        this.unchangedFlags = unchangedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object first = this.first;
        Object second = this.second;
        int kind = this.kind;
        Object third = this.third;
        Object fourth = this.fourth;
        // Kind 0 selects the modal sheet; 1 or any other value draws the BMI widget.
        switch (kind) {
            case 0:
                Composer sheetComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                ComposableLambda defaultContent = DefaultModalBottomSheetKt.defaultContent;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                DefaultModalBottomSheetKt.DefaultModalBottomSheet((SheetState) first, (Function0) second, (Function2) third, (ComposableLambda) fourth, sheetComposer, updateChangedFlags, this.unchangedFlags);
                return Unit.INSTANCE;
            default:
                Composer bmiComposer = (Composer) composerArg;
                ((Number) changedArg).getClass();
                // fourth is cast to a boxed Float, so a null stored there passes the cast into
                // BmiWidget.
                BmiWidgetKt.BmiWidget((Modifier) first, (UserDetails) second, (BmiInteractor) third, (Float) fourth, bmiComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.unchangedFlags);
                return Unit.INSTANCE;
        }
    }
}

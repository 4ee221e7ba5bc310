/*
 * Re-invokes either BrandedSquareActionButton or CreditDetailScreen when the Compose runtime
 * recomposes their scope. Both take three objects and two long values, so the objects share the
 * slots first to third and the longs get their own primitive fields. Each constructor sets kind,
 * and invoke casts the slots back to the types that constructor stored before calling the matching
 * composable with the supplied Composer.
 */
package velrato.android.compose.button;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavController;

import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel;
import velrato.android.credit_history.screen.credits.view.CreditDetailScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SquareActionButtonLambda implements Function2 {
    // Selects which composable is re-invoked when this restart lambda runs.
    public final int kind;
    /**
     * Slots holding Modifier, String and Function0 for kind 0, and CreditDetailViewModel,
     * DateFormatter and NavController for kind 1.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Kept as primitive longs so both kinds can read them without casts.
     */
    public final long firstValue;
    public final long secondValue;
    public final int changed;

    public SquareActionButtonLambda(Modifier modifier, String text, Function0 onClick, long firstValue, long secondValue, int changed) {
        this.kind = 0;
        this.first = modifier;
        this.second = text;
        this.third = onClick;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.changed = changed;
    }

    /**
     * Kind 1: controller is the fifth parameter but goes into third, the last object slot, and
     * CreditDetailScreen receives it after the two longs.
     */
    public SquareActionButtonLambda(CreditDetailViewModel viewModel, DateFormatter formatter, long firstValue, long secondValue, NavController controller, int changed) {
        this.kind = 1;
        this.first = viewModel;
        this.second = formatter;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.third = controller;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kind 0 has its own case; kind 1 and any other value take the default branch and are read
        // as a credit detail screen.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // Bit 0 is ORed into the stored flags so the button runs again rather than being
                // skipped.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                long firstValue = this.firstValue;
                long secondValue = this.secondValue;
                BrandedSquareActionButtonKt.BrandedSquareActionButton((Modifier) this.first, (String) this.second, (Function0) this.third, firstValue, secondValue, composer, changedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // The two longs sit between formatter and controller, matching the order of
                // CreditDetailScreen's parameters.
                CreditDetailScreenKt.CreditDetailScreen((CreditDetailViewModel) this.first, (DateFormatter) this.second, this.firstValue, this.secondValue, (NavController) this.third, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Wraps a NameIntakeFragment in a no-argument Kotlin function whose invoke calls the fragment's
 * onContinueClicked and returns Unit.
 */
package app.onboarding.name;

import velrato.android.virtuagym.presentation.screen.onboarding.name.NameIntakeFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NameIntakeAction implements Function0 {
    // Selects which branch of invoke() runs.
    public final int variant;
    public final NameIntakeFragment fragment;

    public NameIntakeAction(NameIntakeFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        NameIntakeFragment fragment = this.fragment;
        // Variant 0 and every other value both call onContinueClicked and return Unit, so the
        // variant given to the constructor does not change the result.
        switch (this.variant) {
            case 0:
                int i = NameIntakeFragment.INITIAL_STATE;
                fragment.onContinueClicked();
                return Unit.INSTANCE;
            default:
                int i2 = NameIntakeFragment.INITIAL_STATE;
                fragment.onContinueClicked();
                return Unit.INSTANCE;
        }
    }
}

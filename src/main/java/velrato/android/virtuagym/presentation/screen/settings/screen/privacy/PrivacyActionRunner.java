/*
 * Wraps a Function0 so that calling this object runs the wrapped action once and returns
 * Unit.INSTANCE.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PrivacyActionRunner implements Function0 {
    public final int type;
    public final Function0 action;

    public PrivacyActionRunner(Function0 action, int i) {
        this.type = i;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches do the same thing, so any type value, negatives included, gives the same
        // result.
        switch (this.type) {
            case 0:
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                this.action.invoke();
                return Unit.INSTANCE;
        }
    }
}

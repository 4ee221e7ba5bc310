/*
 * Sets a shared boolean Compose state to true or false, chosen by an integer id given at
 * construction, for use as a no-argument callback.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetStateValueAction implements Function0 {
    /**
     * Only ids 1 and 4 write false; 0, 2, 3, 5 and every other value, negatives included, write
     * true.
     */
    public final int actionId;
    public final MutableState state;

    public SetStateValueAction(MutableState mutableState, int i) {
        this.actionId = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState mutableState = this.state;
        switch (this.actionId) {
            case 0:
                // Writing a MutableState is observed by Compose, so composables that read this
                // state recompose.
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 3:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 4:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}

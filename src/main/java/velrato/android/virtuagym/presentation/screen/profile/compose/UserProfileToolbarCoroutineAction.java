/*
 * Runs one of two toolbar actions, chosen by actionId. Each call hands the scope and a new block
 * wrapping the captured Function1 to BuildersKt.c. Id 0 uses one block type, and every other id
 * uses the other.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class UserProfileToolbarCoroutineAction implements Function0 {
    public final int actionId;
    public final CoroutineScope scope;
    public final Function1 viewModelFunction;

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                BuildersKt.c(this.scope, null, null, new UserProfileCollapsibleToolbarKt$UserProfileCollapsibleToolbar$4$2$1$1$1(this.viewModelFunction, null), 3);
                return Unit.INSTANCE;
            // Every id except 0 lands here, including negative ones.
            default:
                BuildersKt.c(this.scope, null, null, new UserProfileCollapsibleToolbarKt$UserProfileCollapsibleToolbar$4$2$3$1$1$1(this.viewModelFunction, null), 3);
                return Unit.INSTANCE;
        }
    }

    public UserProfileToolbarCoroutineAction(CoroutineScope coroutineScope, Function1 function1, int i) {
        this.actionId = i;
        this.scope = coroutineScope;
        this.viewModelFunction = function1;
    }
}

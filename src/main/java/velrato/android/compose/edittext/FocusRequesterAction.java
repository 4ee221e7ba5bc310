/*
 * Zero-argument callback that moves focus through a captured FocusRequester and returns Unit.
 */
package velrato.android.compose.edittext;

import androidx.compose.ui.focus.FocusRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FocusRequesterAction implements Function0 {
    public final int kind;
    public final FocusRequester focusRequester;

    public FocusRequesterAction(FocusRequester focusRequester, int i) {
        this.kind = i;
        this.focusRequester = focusRequester;
    }

    @Override
    public final Object invoke() {
        // Kind 0 requests focus, and every other kind calls freeFocus to release captured focus.
        switch (this.kind) {
            case 0:
                this.focusRequester.requestFocus();
                break;
            default:
                this.focusRequester.freeFocus();
                break;
        }
        return Unit.INSTANCE;
    }
}

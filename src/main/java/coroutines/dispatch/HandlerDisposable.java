/*
 * Handle that cancels a pending Runnable on the handler of a coroutine HandlerContext; dispose
 * removes every queued post of that callback.
 */
package coroutines.dispatch;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class HandlerDisposable implements DisposableHandle {
    public final Runnable callback;
    public final HandlerContext handlerContext;

    public HandlerDisposable(HandlerContext handlerContext, Runnable runnable) {
        this.handlerContext = handlerContext;
        this.callback = runnable;
    }

    @Override
    public final void dispose() {
        // Removal matches by object identity, so only posts of this same Runnable are cancelled,
        // and nothing happens if it already ran.
        this.handlerContext.handler.removeCallbacks(this.callback);
    }
}

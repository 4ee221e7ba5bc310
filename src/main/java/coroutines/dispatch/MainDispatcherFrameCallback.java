/*
 * Choreographer frame callback that ignores frameTimeNanos and draws nothing; doFrame loads the
 * coroutine dispatcher statics below and then exits by exception.
 */
package coroutines.dispatch;

import android.view.Choreographer;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class MainDispatcherFrameCallback implements Choreographer.FrameCallback {
    @Override
    public final void doFrame(long frameTimeNanos) {
        // Only reads the dispatchers' static state, then always throws.
        int handlerDispatcherState = HandlerDispatcherKt.a;
        DefaultScheduler defaultScheduler = Dispatchers.a;
        MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
        // throw null raises a NullPointerException, so doFrame never returns normally to the
        // Choreographer that calls it.
        throw null;
    }
}

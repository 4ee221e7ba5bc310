/*
 * Wraps a click action so that calls closer together than intervalMillis are dropped. It uses a
 * shared state that holds the wall-clock time of the last accepted call, and both kinds run the
 * same check.
 */
package velrato.android.compose.extensions;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ThrottledClickAction implements Function0 {
    public final int kind;
    public final Function0 action;
    public final long intervalMillis;
    /**
     * The state is read as any Number and written back as a Long holding milliseconds.
     */
    public final MutableState lastClickTime;

    public ThrottledClickAction(long j, Function0 function0, MutableState mutableState, int i) {
        this.kind = i;
        this.intervalMillis = j;
        this.action = function0;
        this.lastClickTime = mutableState;
    }

    @Override
    public final Object invoke() {
        // Runs the action only when at least intervalMillis passed since the last run
        switch (this.kind) {
            case 0:
                long currentTimeMillis = System.currentTimeMillis();
                MutableState mutableState = this.lastClickTime;
                // The time is stored before the action runs, and only accepted calls update it, so
                // a burst of calls does not push the window forward. Example with an interval of
                // 500 and a stored time of 1000: a call at 1400 gives 400 and is dropped, while a
                // call at 1500 gives 500, runs and stores 1500.
                if (currentTimeMillis - ((Number) mutableState.getValue()).longValue() >= this.intervalMillis) {
                    mutableState.setValue(Long.valueOf(currentTimeMillis));
                    this.action.invoke();
                    break;
                }
                break;
            default:
                long currentTimeMillis2 = System.currentTimeMillis();
                MutableState mutableState2 = this.lastClickTime;
                if (currentTimeMillis2 - ((Number) mutableState2.getValue()).longValue() >= this.intervalMillis) {
                    mutableState2.setValue(Long.valueOf(currentTimeMillis2));
                    this.action.invoke();
                    break;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}

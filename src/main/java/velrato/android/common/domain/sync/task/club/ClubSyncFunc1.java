/*
 * Adapts a Kotlin Function1 to an RxJava Func1, using the kind code to decide how the wrapped
 * function is cast and called. Most kinds cast it to a ClubSync action, request or query type and
 * return its result as a Single; kind 1 calls a SyncMappingFunction only for its effect and
 * returns the integer 0.
 */
package velrato.android.common.domain.sync.task.club;

import velrato.android.activity_core.domain.sync.plandefinition.send.SyncMappingFunction;

import kotlin.jvm.functions.Function1;

import rx.Single;
import rx.functions.Func1;

public final class ClubSyncFunc1 implements Func1 {
    /**
     * Fixed at construction; any value other than 0 to 5 falls to the default branch, which treats
     * function as a ClubSyncQuery exactly like kind 5.
     */
    public final int kind;
    public final Function1 function;

    public ClubSyncFunc1(Function1 function1, int i) {
        this.kind = i;
        this.function = function1;
    }

    @Override
    public final Object call(Object obj) {
        switch (kind) {
            case 0:
                // The kind must match the wrapped function's real type, or this cast throws
                // ClassCastException.
                return (Single) ((ClubSyncSingleAction) function).invoke(obj);
            case 1:
                ((SyncMappingFunction) function).invoke(obj);
                // The mapping function's result is discarded and a boxed integer 0 is returned in
                // its place.
                return 0;
            case 2:
                return (Single) ((ClubSyncSingleAction) function).invoke(obj);
            case 3:
                return (Single) ((ClubSyncSingleRequest) function).invoke(obj);
            case 4:
                return (Single) ((ClubSyncSingleRequest) function).invoke(obj);
            case 5:
                return (Single) ((ClubSyncQuery) function).invoke(obj);
            default:
                return (Single) ((ClubSyncQuery) function).invoke(obj);
        }
    }
}

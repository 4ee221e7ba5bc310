/*
 * Adapts a Kotlin Function1 to an RxJava Func1: kind 0 calls a UserSyncIntFunction and returns an
 * Integer, and any other kind calls a SyncUserInvoker and returns a Single.
 */
package velrato.android.common.domain.sync.task.user;

import kotlin.jvm.functions.Function1;

import rx.Single;
import rx.functions.Func1;

public final class UserSyncFunc1 implements Func1 {
    public final int kind;
    public final Function1 function;

    /**
     * The kind must match the function's real type, or call throws ClassCastException when it
     * casts.
     */
    public UserSyncFunc1(Function1 function1, int i) {
        this.kind = i;
        this.function = function1;
    }

    @Override
    public final Object call(Object obj) {
        switch (kind) {
            case 0:
                return (Integer) ((UserSyncIntFunction) function).invoke(obj);
            default:
                return (Single) ((SyncUserInvoker) function).invoke(obj);
        }
    }
}

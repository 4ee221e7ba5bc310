/*
 * Wraps a SyncUserZipFunction and a User as a Kotlin Function1: invoke casts its argument to
 * ApiResult, then ignores it and returns syncUser's result for the captured user.
 */
package velrato.android.common.domain.sync.task.user;

import velrato.android.common.domain.api.ApiResult;
import velrato.android.common.domain.model.user.User;

import kotlin.jvm.functions.Function1;

public final class SyncUserInvoker implements Function1 {
    public final UserSyncTask.SyncUser.SyncUserZipFunction zipFunction;
    public final User user;

    public SyncUserInvoker(UserSyncTask.SyncUser.SyncUserZipFunction syncUserZipFunction, User user) {
        this.zipFunction = syncUserZipFunction;
        this.user = user;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // An argument that is not an ApiResult fails here with ClassCastException, even though the
        // value is never used.
        ApiResult it = (ApiResult) obj;
        return this.zipFunction.syncUser(this.user);
    }
}

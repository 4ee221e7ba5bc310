/*
 * Zero-argument callback that launches one suspending view model call in a new coroutine on the
 * captured scope and returns without waiting. Mode 0 launches reloadGroups, and every other mode
 * launches onRefreshed; CommunityPageSyncAction builds this class with mode 1 as the callback it
 * hands to refresh. Each invocation starts a separate coroutine.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class CommunityRefreshLauncher implements Function0 {
    public final CommunityViewModel viewModel;
    public final int mode;
    public final CoroutineScope scope;

    public CommunityRefreshLauncher(CoroutineScope coroutineScope, CommunityViewModel communityViewModel, int i) {
        this.mode = i;
        this.scope = coroutineScope;
        this.viewModel = communityViewModel;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                // The lambda reaches viewModel through the enclosing instance, so the call goes to
                // the view model captured at construction.
                Function2<CoroutineScope, Continuation<? super Unit>, Object> homeCommunityScreenKt$HomeCommunityScreen$4$1$1 = (scope, continuation) -> viewModel.reloadGroups(continuation);
                CoroutineScope coroutineScope = scope;
                // EmptyCoroutineContext keeps the scope's own context, so this coroutine is
                // cancelled together with the scope.
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, homeCommunityScreenKt$HomeCommunityScreen$4$1$1);
                return Unit.INSTANCE;
            default:
                Function2<CoroutineScope, Continuation<? super Unit>, Object> homeCommunityScreenKt$HomeCommunityScreen$onRefresh$1$1$2$1 = (scope, continuation) -> viewModel.onRefreshed(continuation);
                CoroutineScope coroutineScope2 = scope;
                BuildersKt.launch(coroutineScope2, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, homeCommunityScreenKt$HomeCommunityScreen$onRefresh$1$1$2$1);
                return Unit.INSTANCE;
        }
    }
}

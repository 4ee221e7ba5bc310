package velrato.android.virtuagym.presentation.screen.home.community.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Launches one of two community coroutines in the given scope; mode 0 uses the screen-level block
 * and any other mode the refresh block.
 */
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
                HomeCommunityScreenKt$HomeCommunityScreen$4$1$1 homeCommunityScreenKt$HomeCommunityScreen$4$1$1 = new HomeCommunityScreenKt$HomeCommunityScreen$4$1$1(viewModel, null);
                CoroutineScope coroutineScope = scope;
                // The 3 keeps default context and start; each invocation starts a new independent
                // coroutine.
                BuildersKt.c(coroutineScope, null, null, homeCommunityScreenKt$HomeCommunityScreen$4$1$1, 3);
                return Unit.INSTANCE;
            default:
                HomeCommunityScreenKt$HomeCommunityScreen$onRefresh$1$1$2$1 homeCommunityScreenKt$HomeCommunityScreen$onRefresh$1$1$2$1 = new HomeCommunityScreenKt$HomeCommunityScreen$onRefresh$1$1$2$1(viewModel, null);
                CoroutineScope coroutineScope2 = scope;
                BuildersKt.c(coroutineScope2, null, null, homeCommunityScreenKt$HomeCommunityScreen$onRefresh$1$1$2$1, 3);
                return Unit.INSTANCE;
        }
    }
}

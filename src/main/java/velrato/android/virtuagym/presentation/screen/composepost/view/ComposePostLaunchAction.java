package velrato.android.virtuagym.presentation.screen.composepost.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Starts the compose-post coroutine in the given scope each time it is invoked, so repeated
 * invocations launch separate coroutines.
 */
public final class ComposePostLaunchAction implements Function0 {
    public final CoroutineScope scope;
    public final ComposePostViewModel viewModel;

    public ComposePostLaunchAction(CoroutineScope coroutineScope, ComposePostViewModel composePostViewModel) {
        this.scope = coroutineScope;
        this.viewModel = composePostViewModel;
    }

    @Override
    public final Object invoke() {
        ComposePostScreenKt$ComposePostScreen$6$1$1 composePostScreenKt$ComposePostScreen$6$1$1 = new ComposePostScreenKt$ComposePostScreen$6$1$1(this.viewModel, null);
        CoroutineScope coroutineScope = this.scope;
        // The 3 is a defaults bitmask leaving the context and start arguments at their defaults;
        // the launch is fire-and-forget and no Job is kept.
        BuildersKt.c(coroutineScope, null, null, composePostScreenKt$ComposePostScreen$6$1$1, 3);
        return Unit.INSTANCE;
    }
}

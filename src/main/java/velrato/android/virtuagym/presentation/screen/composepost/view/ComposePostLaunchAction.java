/*
 * Zero-argument callback that starts the view model's suspending post call in a new coroutine on
 * the captured scope, then returns Unit at once without waiting for posting to finish. The
 * coroutine belongs to that scope, so cancelling the scope also cancels a post still in flight.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class ComposePostLaunchAction implements Function0 {
    public final CoroutineScope scope;
    public final ComposePostViewModel viewModel;

    public ComposePostLaunchAction(CoroutineScope coroutineScope, ComposePostViewModel composePostViewModel) {
        this.scope = coroutineScope;
        this.viewModel = composePostViewModel;
    }

    @Override
    public final Object invoke() {
        ComposePostViewModel composePostViewModel = this.viewModel;
        // Adapts the suspending post call to the Function2 shape that launch expects; the view
        // model used is the one captured at construction.
        Function2<CoroutineScope, Continuation<? super Unit>, Object> composePostScreenKt$ComposePostScreen$6$1$1 = (scope, continuation) -> composePostViewModel.post(continuation);
        CoroutineScope coroutineScope = this.scope;
        // The launch is fire-and-forget and no Job is kept.
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, composePostScreenKt$ComposePostScreen$6$1$1);
        return Unit.INSTANCE;
    }
}

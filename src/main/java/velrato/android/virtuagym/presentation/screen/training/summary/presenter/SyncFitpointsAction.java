/*
 * A Function0 that, when invoked, hands the presenter's coroutine scope and a new
 * TrainingSummaryPresenter$syncFitpointsIfNeeded$1$1 block to BuildersKt.c, then returns
 * Unit.INSTANCE.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;

public final class SyncFitpointsAction implements Function0 {
    public final TrainingSummaryPresenter presenter;

    public SyncFitpointsAction(TrainingSummaryPresenter trainingSummaryPresenter) {
        this.presenter = trainingSummaryPresenter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The scope is read from the presenter at each call, not when this object is built.
        TrainingSummaryPresenter trainingSummaryPresenter = this.presenter;
        BuildersKt.c(trainingSummaryPresenter.getCoroutineScope(), null, null, new TrainingSummaryPresenter$syncFitpointsIfNeeded$1$1(trainingSummaryPresenter, null), 3);
        return Unit.INSTANCE;
    }
}

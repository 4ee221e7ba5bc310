/*
 * Callback that resets the training details presenter by first setting its time to zero and then
 * marking it inactive, and returns Unit for Kotlin callers.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TrainingDetailsResetAction implements Function0 {
    public final TrainingDetailsPresenter presenter;

    public TrainingDetailsResetAction(TrainingDetailsPresenter trainingDetailsPresenter) {
        this.presenter = trainingDetailsPresenter;
    }

    @Override
    public final Object invoke() {
        TrainingDetailsPresenter trainingDetailsPresenter = this.presenter;
        trainingDetailsPresenter.setTime(0L);
        trainingDetailsPresenter.setActive(false);
        return Unit.INSTANCE;
    }
}

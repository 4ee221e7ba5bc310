/*
 * Starts the swipe onboarding. Its invoke calls animateSwipeGesture on the stored activity with
 * the stored offset, passes TrainingOnboardingAction variants 0 and 1 as the two callbacks, and
 * returns Unit.
 */
package app.training.onboarding;

import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TrainingOnboardingStartAction implements Function0 {
    public final TrainingDetailsOnboardingActivity activity;
    /**
     * Offset given to the first animateSwipeGesture call; the follow-up gesture started by variant
     * 1 always uses 0 instead.
     */
    public final float offset;

    public TrainingOnboardingStartAction(TrainingDetailsOnboardingActivity trainingDetailsOnboardingActivity, float offset) {
        this.activity = trainingDetailsOnboardingActivity;
        this.offset = offset;
    }

    @Override
    public final Object invoke() {
        TrainingDetailsOnboardingActivity.Companion companion = TrainingDetailsOnboardingActivity.Companion;
        TrainingDetailsOnboardingActivity trainingDetailsOnboardingActivity = this.activity;
        this.activity.animateSwipeGesture(this.offset, new TrainingOnboardingAction(trainingDetailsOnboardingActivity, 0), new TrainingOnboardingAction(trainingDetailsOnboardingActivity, 1));
        return Unit.INSTANCE;
    }
}

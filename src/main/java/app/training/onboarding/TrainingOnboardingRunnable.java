/*
 * Runs one of two fixed steps of the training-details onboarding as a Runnable bound to one
 * TrainingDetailsOnboardingActivity. Variant 0 fills the title and description with the
 * swipe-actions texts, and any other value ends onboarding through finishOnboarding.
 */
package app.training.onboarding;

import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity;
import velrato.android.virtuagym.pro.duplex.R;

public final class TrainingOnboardingRunnable implements Runnable {
    // Selects which onboarding step this runnable performs.
    public final int variant;
    public final TrainingDetailsOnboardingActivity activity;

    public TrainingOnboardingRunnable(TrainingDetailsOnboardingActivity trainingDetailsOnboardingActivity, int variant) {
        this.variant = variant;
        this.activity = trainingDetailsOnboardingActivity;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                TrainingDetailsOnboardingActivity trainingDetailsOnboardingActivity = this.activity;
                TrainingDetailsOnboardingActivity.Companion companion = TrainingDetailsOnboardingActivity.Companion;
                // Only string resources are set in this step; no view is shown, hidden or
                // animated.
                trainingDetailsOnboardingActivity.getBinding().title.setText(R.string.training_detail_onboarding_swipe_actions_title);
                trainingDetailsOnboardingActivity.getBinding().description.setText(R.string.training_detail_onboarding_swipe_actions_description);
                return;
            // Any variant other than 0 finishes onboarding, the same call that
            // TrainingOnboardingAction variant 4 makes.
            default:
                TrainingDetailsOnboardingActivity trainingDetailsOnboardingActivity2 = this.activity;
                TrainingDetailsOnboardingActivity.Companion companion2 = TrainingDetailsOnboardingActivity.Companion;
                trainingDetailsOnboardingActivity2.finishOnboarding();
                return;
        }
    }
}

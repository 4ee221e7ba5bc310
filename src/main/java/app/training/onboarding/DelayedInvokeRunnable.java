/*
 * Adapts a Kotlin no-argument function to a Runnable so it can be passed wherever a Runnable is
 * required. Calling run invokes the stored function once and discards whatever it returns.
 */
package app.training.onboarding;

import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity;

import kotlin.jvm.functions.Function0;

public final class DelayedInvokeRunnable implements Runnable {
    // Both variants invoke the wrapped action.
    public final int variant;
    public final Function0 action;

    public DelayedInvokeRunnable(Function0 function0, int variant) {
        this.variant = variant;
        this.action = function0;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                Function0 action = this.action;
                TrainingDetailsOnboardingActivity.Companion companion = TrainingDetailsOnboardingActivity.Companion;
                // The action is called directly with no null check, so it must be non-null
                // whenever run is called.
                action.invoke();
                return;
            default:
                Function0 action2 = this.action;
                TrainingDetailsOnboardingActivity.Companion companion2 = TrainingDetailsOnboardingActivity.Companion;
                action2.invoke();
                return;
        }
    }
}

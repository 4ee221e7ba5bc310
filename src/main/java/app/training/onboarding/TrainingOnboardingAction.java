/*
 * Holds the steps of the training-details swipe onboarding as no-argument functions bound to one
 * TrainingDetailsOnboardingActivity, with the variant choosing the step.
 * TrainingOnboardingStartAction passes variants 0 and 1 to animateSwipeGesture. Variant 1 passes 2
 * and 3 to a second animateSwipeGesture call, and variant 3 gives 4, which finishes onboarding, to
 * animateTouchRelease. The steps thus form a chain driven by the activity's animation methods.
 * Variant 5 instead returns the forwarded Intent.
 */
package app.training.onboarding;

import android.content.Intent;
import android.view.animation.AccelerateDecelerateInterpolator;

import velrato.android.common.extensions.UIExtensionsUtils;
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity;
import velrato.android.virtuagym.pro.duplex.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TrainingOnboardingAction implements Function0 {
    // Selects which onboarding step this action performs.
    public final int variant;
    public final TrainingDetailsOnboardingActivity activity;

    public TrainingOnboardingAction(TrainingDetailsOnboardingActivity trainingDetailsOnboardingActivity, int variant) {
        this.variant = variant;
        this.activity = trainingDetailsOnboardingActivity;
    }

    @Override
    public final Object invoke() {
        TrainingDetailsOnboardingActivity trainingDetailsOnboardingActivity = this.activity;
        switch (this.variant) {
            case 0:
                TrainingDetailsOnboardingActivity.Companion companion = TrainingDetailsOnboardingActivity.Companion;
                // Enters the swipe-left phase: the right-side hint and action are hidden at once,
                // while the left-side ones fade in over 200 ms.
                trainingDetailsOnboardingActivity.getBinding().instructionText.setText(R.string.training_detail_onboarding_swipe_actions_to_left);
                UIExtensionsUtils.gone(trainingDetailsOnboardingActivity.getBinding().swipeRightHint);
                UIExtensionsUtils.fadeIn(trainingDetailsOnboardingActivity.getBinding().swipeLeftHint, 200L);
                UIExtensionsUtils.gone(trainingDetailsOnboardingActivity.getBinding().swipeRightAction);
                UIExtensionsUtils.fadeIn(trainingDetailsOnboardingActivity.getBinding().swipeLeftAction, 200L);
                return Unit.INSTANCE;
            case 1:
                TrainingDetailsOnboardingActivity.Companion companion2 = TrainingDetailsOnboardingActivity.Companion;
                // Starts the next swipe gesture from offset 0 and hands it variants 2 and 3, the
                // same pairing TrainingOnboardingStartAction uses for variants 0 and 1.
                trainingDetailsOnboardingActivity.animateSwipeGesture(0.0f, new TrainingOnboardingAction(trainingDetailsOnboardingActivity, 2), new TrainingOnboardingAction(trainingDetailsOnboardingActivity, 3));
                return Unit.INSTANCE;
            case 2:
                TrainingDetailsOnboardingActivity.Companion companion3 = TrainingDetailsOnboardingActivity.Companion;
                // Enters the hold phase: the swipe-left action fades out over 200 ms while the
                // hold hint fades in.
                trainingDetailsOnboardingActivity.getBinding().instructionText.setText(R.string.training_detail_onboarding_swipe_actions_hold);
                UIExtensionsUtils.gone(trainingDetailsOnboardingActivity.getBinding().swipeLeftHint);
                UIExtensionsUtils.fadeOut(trainingDetailsOnboardingActivity.getBinding().swipeLeftAction, 200L);
                UIExtensionsUtils.fadeIn(trainingDetailsOnboardingActivity.getBinding().holdHint, 200L);
                return Unit.INSTANCE;
            case 3:
                TrainingDetailsOnboardingActivity.Companion companion4 = TrainingDetailsOnboardingActivity.Companion;
                TrainingOnboardingAction trainingOnboardingAction = new TrainingOnboardingAction(trainingDetailsOnboardingActivity, 4);
                // Resetting scale and alpha to 0 makes the indicator grow from nothing each time
                // this step runs. It reaches 1.5 times its size at 0.2 alpha after a 200 ms delay
                // plus 400 ms of animation, 600 ms in all. Only then does the end action pass
                // variant 4 to animateTouchRelease.
                trainingDetailsOnboardingActivity.getBinding().touchIndicator.setScaleX(0.0f);
                trainingDetailsOnboardingActivity.getBinding().touchIndicator.setScaleY(0.0f);
                trainingDetailsOnboardingActivity.getBinding().touchIndicator.setAlpha(0.0f);
                trainingDetailsOnboardingActivity.getBinding().touchIndicator.animate().scaleY(1.5f).scaleX(1.5f).alpha(0.2f).setStartDelay(200L).setDuration(400L).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(() -> trainingDetailsOnboardingActivity.animateTouchRelease(trainingOnboardingAction)).start();
                return Unit.INSTANCE;
            case 4:
                TrainingDetailsOnboardingActivity.Companion companion5 = TrainingDetailsOnboardingActivity.Companion;
                trainingDetailsOnboardingActivity.finishOnboarding();
                return Unit.INSTANCE;
            case 5:
                TrainingDetailsOnboardingActivity.Companion companion6 = TrainingDetailsOnboardingActivity.Companion;
                // Unlike the other steps, this returns the Intent stored under
                // extra_forward_intent instead of Unit. The result is null when the launch intent
                // carries no such extra.
                return (Intent) trainingDetailsOnboardingActivity.getIntent().getParcelableExtra("extra_forward_intent");
            default:
                TrainingDetailsOnboardingActivity.Companion companion7 = TrainingDetailsOnboardingActivity.Companion;
                // Any variant outside 0 to 5 enters the swipe-right phase, hiding the hold hint
                // and fading in the right-side hint and action.
                trainingDetailsOnboardingActivity.getBinding().instructionText.setText(R.string.training_detail_onboarding_swipe_actions_to_right);
                UIExtensionsUtils.gone(trainingDetailsOnboardingActivity.getBinding().holdHint);
                UIExtensionsUtils.fadeIn(trainingDetailsOnboardingActivity.getBinding().swipeRightHint, 200L);
                UIExtensionsUtils.fadeIn(trainingDetailsOnboardingActivity.getBinding().swipeRightAction, 200L);
                return Unit.INSTANCE;
        }
    }
}

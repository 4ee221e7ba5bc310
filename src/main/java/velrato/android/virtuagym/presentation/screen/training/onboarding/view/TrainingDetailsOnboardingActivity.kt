package velrato.android.virtuagym.presentation.screen.training.onboarding.view

import android.os.Bundle
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import app.training.onboarding.DelayedInvokeRunnable
import app.training.onboarding.TrainingOnboardingAction
import app.training.onboarding.TrainingOnboardingRunnable
import app.training.onboarding.TrainingOnboardingStartAction
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.virtuagym.client.android.databinding.ActivityTrainingDetailsOnboardingBinding

/**
 * Shows, once, how the training details' rows are used: a demo row is swiped to the right, then to
 * the left, and held to select it. The steps are [TrainingOnboardingAction]s: each step's
 * animation ends by running the next. At the end the screen opens the intent it was given under
 * `extra_forward_intent` (the training details themselves) and closes.
 */
class TrainingDetailsOnboardingActivity : FitnessBaseActivity() {

    lateinit var binding: ActivityTrainingDetailsOnboardingBinding

    /** The demo plays by itself: touches are kept from the screen while it runs. */
    var blockTouches = true

    private val swipeDistance: Float
        get() = SWIPE_DISTANCE_DP * resources.displayMetrics.density

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrainingDetailsOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.post(TrainingOnboardingRunnable(this, 0))

        // The row goes to the right first; the start action then swipes it to the left, and the
        // steps follow from there until the hold ends the demo.
        TrainingOnboardingAction(this, STEP_SWIPE_RIGHT).invoke()
        animateSwipeGesture(swipeDistance, {}, TrainingOnboardingStartAction(this, -swipeDistance))
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean = blockTouches || super.dispatchTouchEvent(event)

    /**
     * Slides the demo row to [offset] (pixels, 0 back in place), runs [onSwiped] when it gets
     * there and [next] a pause later.
     */
    fun animateSwipeGesture(offset: Float, onSwiped: () -> Any?, next: () -> Any?) {
        binding.swipeItem.animate()
            .translationX(offset)
            .setStartDelay(STEP_PAUSE_MILLIS)
            .setDuration(SWIPE_DURATION_MILLIS)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                onSwiped()
                binding.root.postDelayed(DelayedInvokeRunnable(next, 0), STEP_PAUSE_MILLIS)
            }
            .start()
    }

    /** The touch is let go: the ring around it grows and fades, then [onEnd] runs. */
    fun animateTouchRelease(onEnd: TrainingOnboardingAction) {
        binding.animatedView.animate().scaleY(3.0f).scaleX(3.0f).alpha(0.0f).setStartDelay(1200L).setDuration(400L)
            .setInterpolator(AccelerateDecelerateInterpolator()).withEndAction { onEnd.invoke() }.start()
    }

    fun finishOnboarding() {
        blockTouches = false
        TrainingOnboardingAction(this, STEP_FORWARD_INTENT).invoke()?.let { startActivity(it as android.content.Intent) }
        finish()
    }

    companion object {
        private const val STEP_FORWARD_INTENT = 5
        private const val STEP_SWIPE_RIGHT = 6
        private const val SWIPE_DISTANCE_DP = 96f
        private const val SWIPE_DURATION_MILLIS = 600L
        private const val STEP_PAUSE_MILLIS = 800L
    }
}

/*
 * Runs the swipe-actions onboarding to its end under Robolectric's main looper. The screen is
 * built with a forward intent as an extra; the test then steps the looper 100 ms at a time,
 * recording each new pair of instruction text and the sign of the row's offset. The asserts check
 * the order right, left, hold, that touches stay blocked while the demo plays and are released at
 * its end, and that the forward intent is the one started.
 */
package velrato.android.virtuagym.presentation.screen.training.onboarding

import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.pro.duplex.R
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class TrainingDetailsOnboardingActivityTest {

    @Test
    fun theSwipeDemoPlaysRightLeftAndHoldThenOpensTheTrainingDetails() {
        val controller = Robolectric.buildActivity(
            TrainingDetailsOnboardingActivity::class.java,
            Intent().putExtra("extra_forward_intent", Intent("training.details"))
        )
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val binding = activity.binding
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        assertEquals(activity.getString(R.string.training_detail_onboarding_swipe_actions_title), binding.title.text)

        // Each step as the screen shows it: its instruction and where the row stands.
        val steps = mutableListOf<Pair<String, Float>>()
        var leftActionShown = false
        while (!activity.isFinishing && steps.size < 100) {
            // Math.signum reduces the offset to 1, -1 or 0, so the frames of one slide compare
            // equal and only a change of instruction or direction adds a step.
            val step = binding.instructionText.text.toString() to Math.signum(binding.swipeItem.translationX)
            if (steps.lastOrNull() != step) steps += step
            // The left action may show only in some frames, so it is latched once seen.
            leftActionShown = leftActionShown || binding.swipeLeftAction.visibility == View.VISIBLE
            assertTrue(activity.blockTouches)
            looper.idleFor(100, TimeUnit.MILLISECONDS)
        }
        assertEquals(
            listOf(
                activity.getString(R.string.training_detail_onboarding_swipe_actions_to_right) to 1f,
                activity.getString(R.string.training_detail_onboarding_swipe_actions_to_left) to -1f,
                activity.getString(R.string.training_detail_onboarding_swipe_actions_hold) to 0f,
            ),
            steps
        )
        assertTrue(leftActionShown)
        assertEquals(View.VISIBLE, binding.holdHint.visibility)
        assertFalse(activity.blockTouches)
        // The action of the forwarded intent proves it is the one given in the extra that gets
        // started.
        assertEquals("training.details", shadowOf(activity).nextStartedActivity.action)
    }
}

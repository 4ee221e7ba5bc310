/*
 * Tests TipCard, a view that shows a title and a text and tells a listener when it is dismissed.
 * JUnit creates a new test instance for each test, so every test starts with a freshly shown card
 * and an empty dismissal list. The tests cover a manual close, a timed dismissal run on the main
 * looper, and placing the card's arrow over a tab.
 */
package velrato.android.common.presentation.widget.tabtip

import android.app.Activity
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class TipCardTest {

    /**
     * One Unit is added per listener call, so its size counts dismissals.
     */
    private val dismissed = mutableListOf<Unit>()
    private val card = TipCard(RuntimeEnvironment.getApplication()).apply {
        show("Coaching", "Here you see the workouts.", object : TipCard.Listener {
            override fun onTabTipDismissed() { dismissed += Unit }
        })
    }

    @Test
    fun `the tip shows until it is closed, and closing it is told once`() {
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("Coaching", card.titleView.text)

        card.closeButton.performClick()
        // Follows the close button's click on a card that is already closed; the single recorded
        // dismissal shows that the listener is told only once across both.
        card.handleClick()

        assertEquals(View.GONE, card.visibility)
        assertEquals(1, dismissed.size)
    }

    @Test
    fun `a timed dismissal hides the tip and is told like a close`() {
        // Set as an activity's content so the card is attached to a window before it schedules its
        // timed dismissal.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(card)
        card.dismiss(intervalInSeconds = 4, initialDelayInSeconds = 5)

        // Ten seconds of main-looper time covers both delays given above, 5 and 4 seconds, which
        // add up to 9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(View.GONE, card.visibility)
        assertEquals(1, dismissed.size)
    }

    @Test
    fun `the arrow points at the middle of its tab`() {
        // Laid out 1000 px wide; with 5 tabs each is 200 px, tab 2 spans 400 to 600 and its middle
        // is 500.
        card.layout(0, 0, 1000, 200)
        card.pointToTab(2, 5)

        // The arrow's translation puts its left edge half its own width before 500, so its centre
        // sits at 500.
        assertEquals(500f - card.arrow.layoutParams.width / 2f, card.arrow.translationX)
    }
}

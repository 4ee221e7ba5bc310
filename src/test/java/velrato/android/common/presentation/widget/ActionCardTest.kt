/*
 * Checks that an ActionCard puts its binding's root in as its first child, shows the action's text
 * on the bottom button, and runs the action when that button is clicked.
 */
package velrato.android.common.presentation.widget

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.presentation.widget.card.base.ActionCard

/** The action card: its bottom button shows the action's text and runs it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ActionCardTest {

    @Test
    fun `the bottom button runs the card's action`() {
        val card = ActionCard(RuntimeEnvironment.getApplication())
        var clicked = false
        card.setAction("Show all") { clicked = true }
        // The inflated binding root is the card's child at index 0, which shows the layout is
        // attached inside the card itself.
        assertEquals(card.binding.root, card.getChildAt(0))
        assertEquals("Show all", card.binding.bottomActionButtonText.text.toString())
        card.binding.bottomActionButton.performClick()
        assertTrue(clicked)
    }
}

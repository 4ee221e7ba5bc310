/*
 * Renders the Compose button components, checking what they show and that their click lambdas run.
 * Nodes are found by text, by the "action_button" test tag or by content description, so each
 * lookup also pins how a component labels itself in the semantics tree. The disabled case is
 * checked through the Disabled semantics property rather than through a click.
 */
package velrato.android.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.compose.button.BrandedDashedBorderActionButton
import velrato.android.compose.button.BrandedFloatingActionButtonContent
import velrato.android.compose.button.BrandedSquareActionButton
import velrato.android.compose.button.PickerButton
import velrato.android.compose.button.RoundedActionButton
import velrato.android.virtuagym.pro.duplex.R

@RunWith(RobolectricTestRunner::class)
class ButtonsTest {

    @Test
    fun roundedActionButtonShowsItsStringResourceOverTextAndClicks() {
        var clicks = 0
        val host = ComposeTestHost {
            // Both a string resource and a text are passed; the assertions show that the resource
            // is drawn and the text is not.
            RoundedActionButton(stringRes = R.string.track_cardio, text = "ignored", backgroundColor = Color.Red) { clicks++ }
        }
        assertTrue(host.activity.getString(R.string.track_cardio) in host.texts())
        assertFalse("ignored" in host.texts())
        // Looked up by the tag the button carries rather than by its label.
        host.click(host.byTag("action_button"))
        assertEquals(1, clicks)
    }

    @Test
    fun disabledRoundedActionButtonTakesNoClicks() {
        val host = ComposeTestHost {
            RoundedActionButton(text = "Save", backgroundColor = Color.Red, enabled = false) {}
        }
        // Only the presence of the Disabled property is checked; no click is attempted.
        assertTrue(host.byTag("action_button").config.contains(SemanticsProperties.Disabled))
    }

    @Test
    fun squareDashedAndPickerButtonsReportTheirClicks() {
        val clicks = mutableListOf<String>()
        val host = ComposeTestHost {
            Row {
                BrandedSquareActionButton(Modifier, "Day 1", { clicks += "day" }, Color.Blue, Color.White)
                BrandedDashedBorderActionButton(Modifier, text = "Add", contentColor = Color.Blue) { clicks += "add" }
                PickerButton(R.drawable.ic_plus, Color.Black, Modifier) { clicks += "picker" }
            }
        }
        host.click(host.byText("Day 1"))
        // Found through its content description "Add button" rather than through its visible text.
        host.click(host.byDescription("Add button"))
        // The picker button shows no text; it is the first node whose content description is a
        // list holding a single empty string.
        host.click(host.nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") })
        assertEquals(listOf("day", "add", "picker"), clicks)
    }

    @Test
    fun floatingActionButtonContentShowsTheTrackCardioIcon() {
        val host = ComposeTestHost { Row { BrandedFloatingActionButtonContent() } }
        // The icon-only content is found by a content description equal to the track_cardio
        // string.
        assertTrue(host.activity.getString(R.string.track_cardio) in host.descriptions())
    }
}

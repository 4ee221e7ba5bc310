/*
 * Checks that BrandAwareRoundedButton reads its rounded, filled, border-colour and text-colour
 * settings from XML attributes, first through inflating a real layout and then through an
 * attribute set built by hand. Both paths hand a Context and an AttributeSet to the view's
 * two-argument constructor; LayoutInflater calls that constructor when it inflates a view from
 * XML. The test runs under Robolectric with PrefsTestApp as the application.
 */
package velrato.android.common.presentation.widget.button

import android.graphics.Color
import android.view.LayoutInflater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.virtuagym.pro.duplex.R

/** The button takes its look from the layout's attributes as it is inflated. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class BrandAwareRoundedButtonTest {

    /**
     * Only the application context is used, and no activity is started, so the button is never
     * attached to a window.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun attributesTheLayoutGivesSetTheLookAndTheAbsentOnesTakeTheirDefaults() {
        // The schedule event's layout sets none: square corners, filled, white text.
        val inflated = LayoutInflater.from(context).inflate(R.layout.view_schedule_event_button, null)
            .findViewById<BrandAwareRoundedButton>(R.id.actionButton)!!
        assertFalse(inflated.isRounded)
        assertTrue(inflated.isFilled)
        assertEquals(Color.WHITE, inflated.textColor)

        // Robolectric parses each string value by the attribute's declared format, so "#FF0000"
        // becomes the colour int equal to Color.RED and "#00FF00" the one equal to Color.GREEN.
        val attributes = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.brandAwareRounded, "true")
            .addAttribute(R.attr.brandAwareFilled, "false")
            .addAttribute(R.attr.brandAwareBorderColor, "#FF0000")
            .addAttribute(R.attr.brandAwareTextColor, "#00FF00")
            .build()
        // Built straight from the attribute set, with no layout involved, so each of the four
        // values comes from the attributes given here.
        val button = BrandAwareRoundedButton(context, attributes)
        assertTrue(button.isRounded)
        assertFalse(button.isFilled)
        assertEquals(Color.RED, button.borderColor)
        assertEquals(Color.GREEN, button.textColor)
    }
}

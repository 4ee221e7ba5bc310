/*
 * Renders BmiWidget in ComposeTestHost after setting the user's height and weight on UserDetails,
 * then reads the shown texts and content descriptions in order. Without a bmi argument the widget
 * shows the value computed from those measurements; with one it shows the given value instead.
 */
package velrato.android.features.progress.presentation

import androidx.compose.ui.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.compose.ComposeTestHost
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.features.progress.presentation.widget.bmi.BmiWidget

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class BmiWidgetTest {

    @Test
    fun theWidgetShowsTheUsersBmiOnTheZoneScale() {
        UserDetails.setHeight(Height(175, HeightUnit.CM))
        UserDetails.setWeight(Weight(70f, WeightUnit.KG))

        val host = ComposeTestHost { BmiWidget(Modifier, UserDetails(), BmiInteractor()) }

        // 175 cm and 70 kg give 70 / 1.75² ≈ 22.857, shown as "22.9" and followed by the zone
        // scale labels from 15 to 40.
        assertEquals(listOf("BMI", "22.9", "15", "18.5", "25", "30", "35", "40"), host.texts())
        assertTrue(host.descriptions().contains("bmi_indicator"))
    }

    @Test
    fun aGivenBmiIsShownInsteadOfTheUsersOwn() {
        UserDetails.setHeight(Height(175, HeightUnit.CM))
        UserDetails.setWeight(Weight(70f, WeightUnit.KG))

        val host = ComposeTestHost { BmiWidget(Modifier, UserDetails(), BmiInteractor(), bmi = 31.02f) }

        // 31.02 is expected as "31", with no decimal part, where 22.857 showed one decimal.
        assertEquals("31", host.texts()[1])
    }
}

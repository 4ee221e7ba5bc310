/*
 * Checks the zone info sheet against the zone model. The sheet must show one text row per zone in
 * ascending order, each saying where the zone starts as a percentage of the maximum, with the last
 * row in the top zone's colour. The test also pins the 90 % boundary of the top zone.
 */
package velrato.android.features.heartrate

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent

@RunWith(RobolectricTestRunner::class)
class HeartRateZoneInfoTest {

    @Test
    fun theSheetListsTheBoxsZonesInTheirColoursWithWhereTheyStart() {
        val context = RuntimeEnvironment.getApplication()
        // The sheet's first child is a ViewGroup whose children must all be TextViews, one per
        // zone; any other child fails the cast.
        val rows = (HeartRateZoneInfoBottomSheetContent(context).getChildAt(0) as android.view.ViewGroup).children.map { it as TextView }.toList()
        assertEquals(
            listOf(
                "Easy: from 50% of your maximum heart rate", "Light: from 60% of your maximum heart rate",
                "Moderate: from 70% of your maximum heart rate", "High: from 80% of your maximum heart rate",
                "Maximum: from 90% of your maximum heart rate",
            ),
            rows.map { it.text.toString() }
        )
        assertEquals(ContextCompat.getColor(context, HeartRateZone.MAX.colorResId), rows.last().currentTextColor)
        // 171 of a maximum of 190 is 90%
        assertEquals(HeartRateZone.MAX, HeartRateZone.fromHeartRate(171, 190))
        // 170 of 190 is about 89.5 %, just under the boundary, so the top zone starts inclusively
        // at exactly 90 %.
        assertEquals(HeartRateZone.HIGH, HeartRateZone.fromHeartRate(170, 190))
    }
}

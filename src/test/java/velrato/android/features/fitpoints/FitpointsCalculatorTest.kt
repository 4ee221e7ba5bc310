/*
 * Tests the fitpoints calculation from heart-rate samples that are placed whole seconds after a
 * fixed start time. Minutes are credited to heart-rate zones, and points come from per-zone rates.
 * The second test changes the HIGH rate with setPointsPerZone, and its next calculatePoints call
 * on the same samples uses the new rate. The last test uses a sample time that earns no points at
 * all.
 */
package velrato.android.features.fitpoints

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.fitpoints.domain.model.FitpointsCalculator
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateZone
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class FitpointsCalculatorTest {
    /**
     * set() leaves the milliseconds of the current time in place, so start is not on a whole
     * second. The tests only use start plus whole-second offsets.
     */
    private val start = Calendar.getInstance().apply { set(2025, Calendar.JANUARY, 1, 12, 0, 0) }.timeInMillis

    // Age 20 gives a maximum of 200 bpm, so 150 bpm (75 %) is MODERATE and 170 bpm (85 %) HIGH.
    private fun sample(bpm: Int, second: Long) = HeartRate(bpm, Timestamp.fromMillis(start + second * 1000))

    @Test
    fun minutesAreCreditedToTheZoneOfTheFirstSampleAndLongGapsSkipped() {
        // Traced: 0 to 60 s gives 60 s to MODERATE, the zone of the 150 bpm sample. 60 to 150 s
        // gives 90 s, which is 1.5 minutes, to HIGH. The 301 s gap from 150 to 451 is skipped, so
        // HIGH stays at 1.5 and the 90 bpm sample adds nothing.
        val minutes = FitpointsCalculator.getMinutesPerZone(20, listOf(sample(150, 0), sample(170, 60), sample(170, 150), sample(90, 451)))
        // Every zone is a key, in enum order, including zones that got no minutes.
        assertEquals(HeartRateZone.entries, minutes.keys.toList())
        assertEquals(1f, minutes[HeartRateZone.MODERATE])
        assertEquals(1.5f, minutes[HeartRateZone.HIGH])
        assertEquals(0f, minutes[HeartRateZone.REST])
    }

    @Test
    fun pointsUseTheStoredRatesAndRoundHalfToEven() {
        // 1 minute MODERATE (30) + 1.5 minutes HIGH (40) = 90 points.
        val samples = listOf(sample(150, 0), sample(170, 60), sample(170, 150))
        assertEquals(90, FitpointsCalculator.calculatePoints(20, samples))
        // The calculator keeps this rate, so the call below reuses the same samples with HIGH at
        // 5.
        FitpointsCalculator.setPointsPerZone(HeartRateZone.HIGH, 5)
        // 30 + 7.5 = 37.5, rounded to the even 38.
        assertEquals(38, FitpointsCalculator.calculatePoints(20, samples))
    }

    @Test
    fun samplesBeforeTheCutoffDateEarnNothing() {
        // Two HIGH samples a minute apart would otherwise earn one HIGH minute. Because their time
        // falls before the cutoff, the expected result is 0.
        val before = Calendar.getInstance().apply { set(2024, Calendar.JUNE, 29, 12, 0, 0) }.timeInMillis
        val samples = listOf(HeartRate(170, Timestamp.fromMillis(before)), HeartRate(170, Timestamp.fromMillis(before + 60_000)))
        assertEquals(0, FitpointsCalculator.calculatePoints(20, samples))
    }
}

/*
 * Checks that recalculateSpeed works out an activity's speed from its duration and distance, and
 * that it flags the activity for sync only when it actually computes a speed. Each test builds an
 * activity through run, sets or keeps its duration, calls recalculateSpeed and then reads speed,
 * dirty and modified.
 */
package velrato.android.activity_core.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit

/** The speed a cardio activity gets when its duration is corrected from the heart-rate samples. */
class ActivitySpeedTest {

    /**
     * Builds an activity with the given duration in seconds and distance in kilometres, starting
     * at 0 kph. Every other constructor argument is fixed, so the cases differ only in these two
     * inputs.
     */
    private fun run(seconds: Long, km: Float) = Activity(
        1, null, 5, 2, null, null, Duration(seconds, TimeUnit.SECONDS), true, 300, Speed(0f, SpeedUnit.KPH),
        Distance(km, DistanceUnit.KM), null, null, null, null, null, 0, null, Timestamp.fromMillis(0), mutableListOf(),
        SetType.SECONDS, null, null, null, null, false, null, null, null, false, false, null, null
    )

    @Test
    fun aRunsSpeedFollowsItsCorrectedDurationAndTheChangeIsMarkedForSync() {
        val activity = run(seconds = 0, km = 5f)

        // The duration must change before recalculateSpeed, because the speed comes from whatever
        // duration the activity holds at that call. For example, 5 km over 1800 s (half an hour)
        // gives 10 kph.
        activity.updateDuration(Duration(1800L, TimeUnit.SECONDS))
        activity.recalculateSpeed()

        assertEquals(Speed(10f, SpeedUnit.KPH), activity.speed)
        // Recalculating marks the activity dirty and sets its modified time above zero, which puts
        // it in the next sync.
        assertTrue(activity.dirty)
        assertTrue(activity.modified.getMillis() > 0)
    }

    @Test
    fun noDurationOrNoDistanceLeavesTheSpeedAsItWas() {
        // Each case has one input at zero: a 0 s duration or a 0 km distance.
        val noDuration = run(seconds = 0, km = 5f).apply { recalculateSpeed() }
        val noDistance = run(seconds = 1800, km = 0f).apply { recalculateSpeed() }

        assertEquals(Speed(0f, SpeedUnit.KPH), noDuration.speed)
        assertEquals(Speed(0f, SpeedUnit.KPH), noDistance.speed)
        // Neither case may mark the activity dirty, so a skipped calculation does not flag
        // anything for sync.
        assertFalse(noDuration.dirty || noDistance.dirty)
    }
}

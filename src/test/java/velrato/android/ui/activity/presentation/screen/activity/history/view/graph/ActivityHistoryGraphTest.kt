/*
 * Checks that the cardio and strength graph adapters turn a list of past activities into float
 * series, one value per activity in the order given. A local factory builds each activity and
 * varies only its duration, calories, speed, distance and sets. The strength test mixes rep sets
 * with a timed set and adds an activity without sets, so it covers the sums, the maximum, the
 * one-rep-max estimate and the zero case.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit

/**
 * The history graph of an exercise: each series holds one value per past activity, read through
 * the first commit's providers and the workout browser's mapping function.
 */
class ActivityHistoryGraphTest {

    /**
     * Calls the positional Activity constructor and fills every other field with fixed values, so
     * only the figures a test passes can differ between activities. The sets are handed over as a
     * mutable list, and the activity's own set type stays REPS whatever its sets say.
     */
    private fun activity(minutes: Int, kcal: Int, km: Float, kph: Float, sets: List<StrengthSet>) = Activity(
        1, null, 7, null, 60, null, Duration(minutes, TimeUnit.MINUTES), true, kcal, Speed(kph, SpeedUnit.KPH), Distance(km, DistanceUnit.KM),
        null, null, null, null, null, 0, Timestamp.now(), Timestamp.now(), sets.toMutableList(),
        SetType.REPS, null, null, null, null, false, null, null, null, false, false, null, null
    )

    @Test
    fun theCardioSeriesHoldTheDurationDistanceSpeedAndCaloriesOfEachActivity() {
        // Builds two activities in order, so each series should hold the first activity's value
        // and then the second's.
        val graph = ActivityHistoryGraphAdapterCardio(listOf(
            ActivityHistoryGraphItemCardio(activity(30, 250, 5f, 10f, emptyList())),
            ActivityHistoryGraphItemCardio(activity(45, 400, 9f, 12f, emptyList())),
        ))
        // Duration goes in as minutes and comes back as the same number, so the series is read in
        // minutes.
        assertEquals(listOf(30f, 45f), graph.durations)
        assertEquals(listOf(5f, 9f), graph.distances)
        assertEquals(listOf(10f, 12f), graph.speeds)
        assertEquals(listOf(250f, 400f), graph.calories)
    }

    @Test
    fun theStrengthSeriesSumTheRepsAndWeightOfTheSetsAndTakeTheBestSetsOneRepMax() {
        // Every weight is in kilograms, so the expected numbers are the plain values passed here.
        val kg = { value: Float -> Weight(value, WeightUnit.KG) }
        // The first activity has two rep sets and one timed set, and the second has no sets, so
        // each series also shows what an empty activity gives.
        val graph = ActivityHistoryGraphAdapterStrength(listOf(
            ActivityHistoryGraphItemStrength(activity(0, 90, 0f, 0f, listOf(
                StrengthSet(10, kg(60f), SetType.REPS, 60), StrengthSet(6, kg(90f), SetType.REPS, 60),
                StrengthSet(30, kg(30f), SetType.SECONDS, 60), // held for half a minute: its weight counts, no reps
            ))),
            ActivityHistoryGraphItemStrength(activity(0, 0, 0f, 0f, emptyList())),
        ))
        // 10 × 60 + 6 × 90 = 600 + 540 = 1140, so the timed set's 30 kg adds no weight-times-reps
        // term to the total.
        assertEquals(listOf(1140f, 0f), graph.totalWeights)
        // Best weight over 60, 90 and 30 is 90. An activity without sets gives 0, not an error.
        assertEquals(listOf(90f, 0f), graph.maxWeights)
        // The per-activity weight series gives 60 for the first activity and 0 when there are no
        // sets.
        assertEquals(listOf(60f, 0f), graph.weights)
        // The best set is the 90 kg × 6 one. The 60 kg × 10 set only reaches 60 × (1 + 10 / 30) =
        // 80. The tolerance allows for float rounding.
        assertEquals(108f, graph.oneRepMaxes[0], 0.01f) // 90 kg × (1 + 6 / 30)
        assertEquals(0f, graph.oneRepMaxes[1], 0f)
        // Every set is counted, the timed one included, which gives 3.
        assertEquals(listOf(3f, 0f), graph.sets)
        // 10 + 6 = 16. The timed set's 30 is not added as reps.
        assertEquals(listOf(16f, 0f), graph.reps)
        // Calories come straight from the activity's kcal field: 90, then 0.
        assertEquals(listOf(90f, 0f), graph.calories)
    }
}

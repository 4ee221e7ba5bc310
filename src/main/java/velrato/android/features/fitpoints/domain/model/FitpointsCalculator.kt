/*
 * Turns a time-ordered series of heart-rate samples into a whole number of fitpoints.
 * getMinutesPerZone assigns the time between each pair of neighbouring samples to the zone of the
 * earlier sample. getPointsPerMinute gives each zone its weight, and calculatePoints sums minutes
 * times weight and rounds the total. Weights live in app preferences, with built-in defaults, and
 * setPointsPerZone can change them.
 */
package velrato.android.features.fitpoints.domain.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateZone
import java.util.Calendar
import java.util.LinkedHashMap
import kotlin.math.round

object FitpointsCalculator {

    /**
     * Expects a non-empty list, because the first sample's timestamp is read before anything else.
     */
    fun calculatePoints(
        age: Int,
        heartRates: List<HeartRate>
    ): Int {
        // Measurements that start before the cutoff date earn no points.
        if (isBeforeCutoffDate(heartRates[0].timestamp)) {
            return 0
        }

        var points = 0.0

        val heartRateMeasurementMap: LinkedHashMap<HeartRateZone, Float> = getMinutesPerZone(age, heartRates)

        heartRateMeasurementMap.forEach { (heartRateZone: HeartRateZone, minutes: Float) ->
            val pointsPerMinute = getPointsPerMinute(heartRateZone)
            val individualPoints = (minutes * pointsPerMinute).toDouble()

            points += individualPoints
        }

        // For example, 2.5 EASY minutes (10) plus 1.25 MODERATE minutes (30) gives 25 + 37.5 =
        // 62.5. Kotlin's round sends halves to the even neighbour, so this returns 62.
        return round(points).toInt()
    }

    fun getMinutesPerZone(
        age: Int,
        heartRates: List<HeartRate>
    ): LinkedHashMap<HeartRateZone, Float> {
        // Every zone starts at 0, so the map always holds every zone in enum order, even zones
        // with no time.
        val heartRateMeasurementMap: LinkedHashMap<HeartRateZone, Float> = LinkedHashMap(
            HeartRateZone.entries.associateWith { 0.0F }
        )

        // Gaps longer than this between two measurements are not counted.
        val maximumSecondsBetweenMeasurements = 300L

        // The last sample only closes an interval. With fewer than two samples the loop never runs
        // and every zone stays at 0.
        for (index in 0 until heartRates.size - 1) {
            val heartRate = heartRates[index]
            val nextHeartRate = heartRates[index + 1]

            val timeDiffInSeconds = nextHeartRate.timestamp.getSeconds() - heartRate.timestamp.getSeconds()
            // Samples 240 s apart add 4.0 minutes, and exactly 300 s still counts. Samples 301 s
            // apart add nothing to any zone.
            if (timeDiffInSeconds > maximumSecondsBetweenMeasurements) {
                continue
            }

            val timeDiffInMinutes: Float = timeDiffInSeconds / 60.0F
            val heartRateZone: HeartRateZone = HeartRateZone.fromBpm(heartRate.bpm, age)

            heartRateMeasurementMap.merge(heartRateZone, timeDiffInMinutes, Float::plus)
        }

        return heartRateMeasurementMap
    }

    fun getPointsPerMinute(heartRateZone: HeartRateZone): Int {
        // Reads the weight stored under fitpoints.<technicalName> and uses the default below when
        // a zone has none stored.
        return VelratoAppBase.prefs.getOrPutInt(
            key = "fitpoints.${heartRateZone.technicalName}",
            defaultValue = when(heartRateZone) {
                HeartRateZone.REST -> 0
                HeartRateZone.EASY -> 10
                HeartRateZone.LIGHT -> 20
                HeartRateZone.MODERATE -> 30
                HeartRateZone.HIGH, HeartRateZone.MAX -> 40
            }
        )
    }

    // Stores the points per minute for a zone.
    fun setPointsPerZone(heartRateZone: HeartRateZone, points: Int) {
        // This writes the same key that getPointsPerMinute reads, so later calculations pick up
        // the new weight.
        VelratoAppBase.prefs.putInt(points, "fitpoints.${heartRateZone.technicalName}")
    }

    fun isBeforeCutoffDate(timestamp: Timestamp): Boolean {
        // The cutoff is midnight with milliseconds cleared, in the device's default calendar and
        // time zone. The same sample can therefore land on different sides on devices in different
        // zones.
        val cutoffDate = Timestamp.Factory.fromMillis(
            Calendar.getInstance().apply {
                set(2024, Calendar.JUNE, 30, 0, 0, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        )

        return timestamp.isBefore(cutoffDate)
    }
}

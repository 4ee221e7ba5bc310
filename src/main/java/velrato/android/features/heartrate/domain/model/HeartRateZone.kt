/*
 * Maps a heart rate to a training zone: the percentage of the maximum heart rate that it reaches
 * selects the zone with the highest start not above it, and each zone carries the colour and name
 * it is shown with.
 */
package velrato.android.features.heartrate.domain.model

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import velrato.android.features.heartrate.R

/**
 * The training zones, each starting at a percentage of the maximum heart rate; the maximum follows
 * from the age as 220 - age.
 */
enum class HeartRateZone(val technicalName: String, val rangeStart: Int, @ColorRes val colorResId: Int, @StringRes val nameResId: Int) {
    REST("rest", 0, R.color.heart_rate_zone_rest, R.string.heart_rate_zone_name_rest),
    EASY("easy", 50, R.color.heart_rate_zone_easy, R.string.heart_rate_zone_name_easy),
    LIGHT("light", 60, R.color.heart_rate_zone_light, R.string.heart_rate_zone_name_light),
    MODERATE("moderate", 70, R.color.heart_rate_zone_moderate, R.string.heart_rate_zone_name_moderate),
    HIGH("high", 80, R.color.heart_rate_zone_high, R.string.heart_rate_zone_name_high),
    MAX("max", 90, R.color.heart_rate_zone_max, R.string.heart_rate_zone_name_max);

    companion object {
        @JvmStatic
        fun fromHeartRate(bpm: Int, maxHeartRate: Int): HeartRateZone {
            val percentage = bpm * 100.0 / maxHeartRate
            // Entries are declared in rising rangeStart order, so the last one whose start is at
            // or below the percentage is the zone. For example, 171 bpm of 190 is 90.0% and gives
            // MAX, while 94 bpm is 49.5% and gives REST. A negative percentage matches no entry,
            // and last then throws.
            return entries.last { percentage >= it.rangeStart }
        }

        /**
         * Age 30 gives a maximum of 190, so 95 bpm is 50.0% and reads EASY.
         */
        @JvmStatic
        fun fromBpm(bpm: Int, age: Int): HeartRateZone = fromHeartRate(bpm, 220 - age)
    }
}

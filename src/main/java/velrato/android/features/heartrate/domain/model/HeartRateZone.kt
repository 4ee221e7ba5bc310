package velrato.android.features.heartrate.domain.model

import androidx.annotation.ColorRes
import velrato.android.features.heartrate.R

/**
 * The training zones, each starting at a percentage of the maximum heart rate; the maximum follows
 * from the age as 220 - age.
 */
enum class HeartRateZone(val technicalName: String, val rangeStart: Int, @ColorRes val colorResId: Int) {
    REST("rest", 0, R.color.heart_rate_zone_rest),
    EASY("easy", 50, R.color.heart_rate_zone_easy),
    LIGHT("light", 60, R.color.heart_rate_zone_light),
    MODERATE("moderate", 70, R.color.heart_rate_zone_moderate),
    HIGH("high", 80, R.color.heart_rate_zone_high),
    MAX("max", 90, R.color.heart_rate_zone_max);

    companion object {
        @JvmStatic
        fun fromHeartRate(bpm: Int, maxHeartRate: Int): HeartRateZone {
            val percentage = bpm * 100.0 / maxHeartRate
            return entries.last { percentage >= it.rangeStart }
        }

        @JvmStatic
        fun fromBpm(bpm: Int, age: Int): HeartRateZone = fromHeartRate(bpm, 220 - age)
    }
}

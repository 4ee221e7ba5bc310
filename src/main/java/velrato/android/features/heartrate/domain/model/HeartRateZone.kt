package velrato.android.features.heartrate.domain.model

/**
 * The training zones, each starting at a percentage of the maximum heart rate; the maximum follows
 * from the age as 220 - age.
 */
enum class HeartRateZone(val technicalName: String, val rangeStart: Int) {
    REST("rest", 0),
    EASY("easy", 50),
    LIGHT("light", 60),
    MODERATE("moderate", 70),
    HIGH("high", 80),
    MAX("max", 90);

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

package velrato.android.gps_tracking.domain.model

/**
 * One position of a tracked workout: where the phone was, at what time (in seconds) and how fast
 * it moved (m/s; 0 when the fix has no speed).
 */
data class GpsPoint(
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long,
    val speed: Float = 0f,
)

package velrato.android.gps_tracking.domain.model

import velrato.android.common.data.unit.Timestamp

/**
 * The running GPS session: whether positions are followed ([isTracking]) and recorded
 * ([isActive]), the points recorded since [startTimestamp], the distance they cover (m), the last
 * speed (m/s) and the last position received.
 */
data class GpsSessionState(
    val isTracking: Boolean = false,
    val isActive: Boolean = false,
    val isWorkoutPaused: Boolean = false,
    val isResumed: Boolean = false,
    val startTimestamp: Timestamp? = null,
    val distance: Float = 0f,
    val speed: Float = 0f,
    val lastGpsPoint: GpsPoint? = null,
    val gpsPoints: List<GpsPoint> = emptyList(),
) {

    /**
     * Whether a new position is added to the route: while recording, once started and not paused.
     */
    val isRecording: Boolean
        get() = isActive && startTimestamp != null && !isWorkoutPaused
}

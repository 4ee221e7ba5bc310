package velrato.android.common.data.unit

/**
 * The time taken over a distance: the seconds elapsed and the distance covered in them.
 */
data class Pace(val durationInSeconds: Long, val distance: Double)

package velrato.android.features.heartrate.domain

import velrato.android.common.domain.UserDetails
import velrato.android.features.heartrate.domain.model.HeartRate
import javax.inject.Inject

/**
 * Keeps the user's maximum heart rate: a workout that reached a higher one raises it.
 */
class MaxHeartRateManager @Inject constructor(private val userDetails: UserDetails) {

    fun updateMaxHeartRate(heartRates: List<HeartRate>) {
        // An empty list changes nothing, and only a higher value is stored, so the maximum never
        // goes down.
        val highest = heartRates.maxOfOrNull { it.bpm } ?: return
        if (highest > userDetails.maxHeartRate) {
            userDetails.setMaxHeartRate(highest)
        }
    }
}

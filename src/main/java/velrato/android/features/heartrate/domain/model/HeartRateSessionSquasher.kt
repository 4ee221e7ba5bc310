package velrato.android.features.heartrate.domain.model

import javax.inject.Inject

/**
 * Keeps a session's heart rates at one sample a second: of the samples of one second only the
 * latest stays. The result is in time order.
 */
class HeartRateSessionSquasher @Inject constructor() {

    /**
     * The sort is stable. After it, associateBy keeps the last given sample of each second, with
     * keys in time order.
     */
    fun squash(heartRates: List<HeartRate>): List<HeartRate> =
        heartRates.sortedBy { it.timestamp.getSeconds() }
            .associateBy { it.timestamp.getSeconds() }
            .values.toList()
}

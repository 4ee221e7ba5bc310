/*
 * Converts kilometres to miles.
 */
package velrato.android.common.domain.conversion

object DistanceConverter {

    /**
     * Exact length of one international mile in km.
     */
    const val KM_PER_MILE = 1.609344f

    @JvmStatic
    fun kmToMiles(km: Float): Float = km / KM_PER_MILE
}

/*
 * Converts inches to centimetres.
 */
package velrato.android.common.domain.conversion

object LengthConverter {

    /**
     * Exact by definition: 10 in gives 25.4 cm.
     */
    const val CM_PER_INCH = 2.54f

    @JvmStatic
    fun toCentimeters(inches: Float): Float = inches * CM_PER_INCH
}

/*
 * Holds a distance as a float value with its unit, KM or MILES, and is Serializable.
 */
package velrato.android.common.data.unit

import java.io.Serializable

data class Distance(val value: Float, val unit: DistanceUnit) : Serializable

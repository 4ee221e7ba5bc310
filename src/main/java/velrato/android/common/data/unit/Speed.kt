/*
 * Holds a speed as a float value with its unit, KPH or MPH, and is Serializable.
 */
package velrato.android.common.data.unit

import java.io.Serializable

data class Speed(val value: Float, val unit: SpeedUnit) : Serializable

package velrato.android.common.data.unit

import java.io.Serializable

/**
 * A body height in whole centimetres or inches.
 */
data class Height(val value: Int, val unit: HeightUnit) : Serializable

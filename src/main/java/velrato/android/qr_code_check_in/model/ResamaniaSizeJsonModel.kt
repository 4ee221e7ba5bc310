/*
 * Drawing size from the Resamania answer; height and density may be absent.
 */
package velrato.android.qr_code_check_in.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResamaniaSizeJsonModel(
    val width_percentage: Int,
    val height: String? = null,
    val density: String? = null
)

package velrato.android.qr_code_check_in.model

import com.squareup.moshi.JsonClass

/**
 * The member's identification for the Resamania check-in, and how large to draw its code.
 */
@JsonClass(generateAdapter = true)
data class ResamaniaResponse(
    val identificator: String?,
    val identificator_id: String?,
    val badge_number: String?,
    val size_requirements: ResamaniaSizeJsonModel?
)

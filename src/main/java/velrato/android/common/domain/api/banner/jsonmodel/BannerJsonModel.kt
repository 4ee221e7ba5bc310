package velrato.android.common.domain.api.banner.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A club's banner as the server sends it; times in seconds.
 */
data class BannerJsonModel(
    val id: Long,
    val title: String? = null,
    val image: String? = null,
    val link: String? = null,
    @Json(name = "app_link") val appLink: String? = null,
    @Json(name = "app_link_data") val appLinkData: String? = null,
    @Json(name = "valid_from") val validFrom: Long? = null,
    @Json(name = "valid_till") val validTill: Long? = null,
    @Json(name = "club_id") val clubId: Long = 0,
    val target: String? = null,
    val deleted: Int = 0,
    @Json(name = "timestamp_created") val timestampCreated: Long = 0,
    @Json(name = "timestamp_edit") val timestampEdit: Long = 0
) : JsonModel

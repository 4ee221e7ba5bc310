package velrato.android.common.domain.api.banner.response

import velrato.android.common.domain.api.banner.jsonmodel.BannerJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/**
 * Body of the banner list call; result is nullable, so readers fall back to an empty list.
 */
data class BannersGetResponse(override val result: List<BannerJsonModel>?) : GetResponseWithListResult<BannerJsonModel>()

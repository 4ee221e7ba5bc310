package velrato.android.common.domain.api.club.response

import velrato.android.common.domain.api.club.jsonmodel.ClubJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/**
 * Body of the clubs call; a null result is read as no clubs.
 */
data class ClubsGetResponse(override val result: List<ClubJsonModel>?) : GetResponseWithListResult<ClubJsonModel>()

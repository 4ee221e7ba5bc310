package velrato.android.coaching.domain.api.client.response

import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/** The coach's clients. */
class CoachClientGetResponse(override val result: List<CoachClientJsonModel>?) : GetResponseWithListResult<CoachClientJsonModel>()

/** The client the server stored. */
class CoachClientPostResponse(val result: CoachClientJsonModel?)

package velrato.android.common.domain.api.clubgoal.response

import velrato.android.common.domain.api.clubgoal.jsonmodel.ClubGoalJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/**
 * Body of the club goals call; result is nullable, so the repository reads null as empty.
 */
data class ClubGoalsGetResponse(override val result: List<ClubGoalJsonModel>?) : GetResponseWithListResult<ClubGoalJsonModel>()

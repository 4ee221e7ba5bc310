package velrato.android.coaching.domain.api.credit.response

import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditHistoryJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/** The changes to a member's credits. */
class ClubMemberCreditHistoryGetResponse(
    override val result: List<ClubMemberCreditHistoryJsonModel>?
) : GetResponseWithListResult<ClubMemberCreditHistoryJsonModel>()

/** The change the server stored. */
class ClubMemberCreditHistoryPutResponse(val result: ClubMemberCreditHistoryJsonModel?)

package velrato.android.coaching.domain.api.credit.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * One change to a member's credits as the platform API sends and takes it; the field names are
 * the JSON names.
 */
data class ClubMemberCreditHistoryJsonModel(
    val timestamp: Long,
    val amount: Int,
    val description: String?,
    val user_id: Int,
    val valid_until: Long?,
) : JsonModel

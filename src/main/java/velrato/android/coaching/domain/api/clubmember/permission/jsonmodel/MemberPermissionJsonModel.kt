package velrato.android.coaching.domain.api.clubmember.permission.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** One permission the club gives a member, by name. */
data class MemberPermissionJsonModel(val club_id: Long? = null, val technical_name: String? = null) : JsonModel

/*
 * Calls the permissions endpoint through the injected CoachApiClient and builds MemberPermission
 * values straight from the JSON models.
 */
package velrato.android.coaching.domain.api.clubmember.permission.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper
import velrato.android.common.domain.model.memberpermission.MemberPermission
import javax.inject.Inject

/**
 * Reads what the club lets a member do from the coach API.
 */
class MemberPermissionsRequester @Inject constructor() {

    @Inject
    lateinit var memberPermissionsMapper: MemberPermissionsMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    /** The member's permissions; a failed request throws. */
    suspend fun get(userId: Int, memberId: Long): List<MemberPermission> {
        // The endpoint takes the member id first and the user id second, the reverse of this
        // method's parameters.
        val response = coachApiClient.memberPermissionsApiClient.get(memberId, userId)
        check(response.isSuccessful) { "Member permissions request failed: ${response.code()}" }
        // Entries without a technical name are dropped, and a missing club id becomes 0. For
        // example, entries (club 7, name n) and (club 7, no name) give one permission, (7,
        // memberId, n).
        return response.body()?.result.orEmpty().mapNotNull { permission ->
            permission.technical_name?.let { MemberPermission(permission.club_id ?: 0, memberId, it) }
        }
    }
}

package velrato.android.common.domain.model.memberpermission

/**
 * One thing a club lets a member (a coach) do, by its [name] (a [MemberPermissionsOption]'s
 * technical name).
 */
data class MemberPermission(val clubId: Long, val memberId: Long, val name: String)

package velrato.android.common.domain.model.memberpermission

/**
 * An action a club member (a coach) may be allowed by the club, by its name in the member's
 * permissions.
 */
enum class MemberPermissionsOption(val technicalName: String) {
    /**
     * The technicalName is what a MemberPermission's name holds for this option.
     */
    ADD_OR_SUBTRACT_CREDITS("add_or_subtract_credits")
}

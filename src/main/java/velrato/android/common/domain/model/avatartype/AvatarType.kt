package velrato.android.common.domain.model.avatartype

/**
 * The look of the user's avatar, also the AI coach the user picked.
 */
enum class AvatarType {
    /**
     * The same value picks both the look and the AI coach.
     */
    MALE,
    FEMALE
}

package velrato.android.common.domain.model.userprofile

/**
 * A member's public profile as the profile screen shows it: name, picture, cover and whether the
 * member keeps their social updates private.
 */
data class UserProfile(
    val userId: Int,
    val displayName: String,
    val avatar: String?,
    val coverImage: String?,
    val isSocialUpdatesPrivate: Boolean
)

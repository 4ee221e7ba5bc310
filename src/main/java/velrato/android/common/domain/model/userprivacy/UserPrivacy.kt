package velrato.android.common.domain.model.userprivacy

/**
 * The user's privacy settings as the platform API keeps them: for each of the nine things others
 * may see (in the order of `R.array.privacy_setting_titles`), who sees it: [EVERYONE], [FRIENDS] or
 * [MYSELF].
 */
data class UserPrivacy(
    val setting0: String = EVERYONE,
    val setting1: String = EVERYONE,
    val setting2: String = EVERYONE,
    val setting3: String = FRIENDS,
    val setting4: String = FRIENDS,
    val setting5: String = FRIENDS,
    val setting6: String = MYSELF,
    val setting7: String = MYSELF,
    val setting8: String = MYSELF,
) {
    /**
     * The list order is setting0 to setting8 and must follow the order of the titles array. Each
     * value is expected to be one of LEVELS.
     */
    fun values(): List<String> = listOf(setting0, setting1, setting2, setting3, setting4, setting5, setting6, setting7, setting8)

    companion object {
        const val EVERYONE = "everyone"
        const val FRIENDS = "friends"
        const val MYSELF = "myself"
        // The levels are ordered from the widest audience to the narrowest.
        val LEVELS = listOf(EVERYONE, FRIENDS, MYSELF)
    }
}

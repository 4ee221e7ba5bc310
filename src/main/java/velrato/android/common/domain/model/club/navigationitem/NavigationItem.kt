package velrato.android.common.domain.model.club.navigationitem

/**
 * A tile of a club's custom home screen: its label, picture and colour, its place, and the link
 * it opens.
 */
data class NavigationItem(
    val navigationItemId: Long,
    val clubId: Long,
    val homeScreenVisible: Boolean,
    val homeScreenLabel: String?,
    val homeScreenOrder: Int,
    val homeScreenPictureAndroid: String?,
    val itemBackgroundColor: String?,
    val visibility: Visibility,
    val androidLink: String?,
    val webLinkAuthenticationMethod: String?,
    val deleted: Boolean
) {
    /** Which members see the tile; id is the server's pro_only value. */
    enum class Visibility(val id: Int) {
        /**
         * Ids 0, 1 and 2 follow the server's pro_only values. Renumbering one misreads the
         * visibility of every tile.
         */
        EVERYONE(0),
        PRO_MEMBERS(1),
        NON_PRO_MEMBERS(2);

        class UnknownNavigationItemVisibility(message: String) : Exception(message)
    }
}

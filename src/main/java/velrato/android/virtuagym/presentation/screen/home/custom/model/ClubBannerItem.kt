package velrato.android.virtuagym.presentation.screen.home.custom.model

/**
 * One banner of the home screen's pager: its title, picture and the link a tap follows (empty
 * when the banner opens nothing). Handed to its page as JSON.
 */
data class ClubBannerItem(
    val id: Long,
    val bannerTitle: String,
    val imageUrl: String,
    val deeplinkUrl: String
)

package velrato.android.common.domain.model.club.customhomescreensettings

/**
 * A club's custom home screen: the stored settings row (its colours, label, icon and link) and the
 * look of the whole screen that is copied into the primary club preferences.
 */
data class CustomHomeScreenSettings(
    val id: Long,
    val backgroundColor: String,
    val order: Int,
    val name: String,
    val visible: Boolean,
    val label: String,
    val icon: String?,
    val proOnly: Boolean,
    val link: String?,
    val linkType: String?,
    val contrastForText: Float,
    val facebookPageToken: String?,
    val clubId: Long? = null,
    val homescreenBackgroundColor: String? = null,
    val horizontalTextAlignment: String? = null,
    val textShadowEnabled: Boolean = false,
    val itemsPerRow: Int = 2,
    val homescreenItemsShape: String? = null,
    val headerBackgroundType: String? = null,
    val useBackgroundImage: Boolean = false,
    val backgroundImage: String? = null,
    val backgroundOverlayColor: String? = null,
    val backgroundOverlayOpacity: Float? = null,
    val homescreenTileBorderColor: String? = null
)

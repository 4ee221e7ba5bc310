package velrato.android.common.domain.model.club.appsettings

import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.navigationitem.NavigationItem

/**
 * A club's custom home screen: its settings, when the club has set them, and its tiles.
 */
data class ClubAppSettings(
    val clubId: Long,
    val customHomeScreenSettings: CustomHomeScreenSettings?,
    val navigationItems: List<NavigationItem>
)

/*
 * Builds the list for a club with its own home screen design. `createItems` takes tiles and
 * banners that are already loaded. It adds a header built from the primary club's stored logo
 * settings, then the tiles in the order given, then one banner pager item if there are any
 * banners. The header therefore always comes first, and the banner pager last when present.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.domain.branding.PrimaryColor
import javax.inject.Inject

/**
 * Builds the home screen a club designed: its header, its own tiles and its banners.
 */
class CustomHomeScreenClubInteractor @Inject constructor() {

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var tileRepository: CustomHomeScreenTileRepository

    @Inject
    lateinit var bannerInteractor: ClubBannerInteractor

    @Inject
    lateinit var userDetails: UserDetails

    fun createItems(tileItems: List<CustomHomeScreenTileItem>, bannerItems: List<*>): List<ListItem> {
        val items = ArrayList<ListItem>()
        // Settings that are missing default to "". `fromValue` turns "" or any unknown value into
        // `NONE`.
        val backgroundType = VelratoAppBase.prefs.getStringOrDefault("primary_club.header_background_type", "")
        val logo = VelratoAppBase.prefs.getStringOrDefault("primary_club.logo", "")
        val logoBackground = VelratoAppBase.prefs.getStringOrDefault("primary_club.logo_bg", "")
        val type = CustomHomeScreenHeaderItem.BackgroundType.fromValue(backgroundType)
        items.add(CustomHomeScreenHeaderItem(logo, logoBackground, type))

        // The prefix check is case-sensitive (`ignoreCase` is false), so only links that begin
        // with exactly that prefix are dropped.
        val tiles: Collection<CustomHomeScreenTileItem> = if (userDetails.shouldHideFitnessApp()) {
            // Tiles that link to the fitness app are left out
            tileItems.filter { !it.link.startsWith("fitnessapp://app.fitness.example/fitness/app", false) }
        } else {
            tileItems
        }
        items.addAll(tiles)

        // With no banners, no pager item is added at all. Otherwise all banners are placed in one
        // item as a new mutable list.
        if (bannerItems.isNotEmpty()) {
            items.add(CustomHomeScreenBannerItem(bannerItems.toMutableList()))
        }
        return items
    }
}

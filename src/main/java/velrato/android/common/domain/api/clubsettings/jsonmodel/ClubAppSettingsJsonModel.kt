/*
 * Moshi models of a club's app settings. The top-level model holds the home screen's settings and
 * its navigation tiles; both are nullable with null defaults, so ClubAppSettingsRepository can
 * build an empty instance when the server sends no result. @Json names map the server's snake_case
 * keys onto the Kotlin fields. Defaults fill in keys the server leaves out; for example, a missing
 * items_per_row reads as 2.
 */
package velrato.android.common.domain.api.clubsettings.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A club's custom home screen as the server sends it: the screen's settings and its tiles.
 */
data class ClubAppSettingsJsonModel(
    @Json(name = "home_screen") val homeScreen: CustomHomeScreenSettingsJsonModel? = null,
    @Json(name = "navigation_items") val navigationItems: List<NavigationItemJsonModel>? = null
) : JsonModel

/**
 * The home screen's look and layout. The id has no default, so the server must send it.
 * contrastForText falls back to 0f, while backgroundOverlayOpacity stays null when absent. proOnly
 * is a Boolean here.
 */
data class CustomHomeScreenSettingsJsonModel(
    val id: Long,
    @Json(name = "background_color") val backgroundColor: String? = null,
    val order: Int = 0,
    val name: String = "",
    val visible: Boolean = true,
    val label: String = "",
    val icon: String? = null,
    @Json(name = "pro_only") val proOnly: Boolean = false,
    val link: String? = null,
    @Json(name = "link_type") val linkType: String? = null,
    @Json(name = "contrast_for_text") val contrastForText: Float = 0f,
    @Json(name = "facebook_page_token") val facebookPageToken: String? = null,
    @Json(name = "homescreen_background_color") val homescreenBackgroundColor: String? = null,
    @Json(name = "horizontal_text_alignment") val horizontalTextAlignment: String? = null,
    @Json(name = "text_shadow_enabled") val textShadowEnabled: Boolean = false,
    @Json(name = "items_per_row") val itemsPerRow: Int = 2,
    @Json(name = "homescreen_items_shape") val homescreenItemsShape: String? = null,
    @Json(name = "header_background_type") val headerBackgroundType: String? = null,
    @Json(name = "use_background_image") val useBackgroundImage: Boolean = false,
    @Json(name = "background_image") val backgroundImage: String? = null,
    @Json(name = "background_overlay_color") val backgroundOverlayColor: String? = null,
    @Json(name = "background_overlay_opacity") val backgroundOverlayOpacity: Float? = null,
    @Json(name = "homescreen_tile_border_color") val homescreenTileBorderColor: String? = null
) : JsonModel

/**
 * One navigation tile on the home screen, keyed by navigationItemId, which has no default. Unlike
 * the home screen's Boolean, proOnly is an Int here; deleted is also an Int flag, defaulting to 0.
 */
data class NavigationItemJsonModel(
    @Json(name = "navigation_item_id") val navigationItemId: Long,
    @Json(name = "home_screen_visible") val homeScreenVisible: Boolean = true,
    @Json(name = "home_screen_label") val homeScreenLabel: String? = null,
    @Json(name = "home_screen_order") val homeScreenOrder: Int = 0,
    @Json(name = "home_screen_picture_android") val homeScreenPictureAndroid: String? = null,
    @Json(name = "item_background_color") val itemBackgroundColor: String? = null,
    @Json(name = "pro_only") val proOnly: Int = 0,
    @Json(name = "android_link") val androidLink: String? = null,
    @Json(name = "web_link_authentication_method") val webLinkAuthenticationMethod: String? = null,
    val deleted: Int = 0
) : JsonModel

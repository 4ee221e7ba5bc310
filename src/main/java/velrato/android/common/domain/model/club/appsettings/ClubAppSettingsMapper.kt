/*
 * Builds a club's app settings for the given club from the server's JSON. When the JSON has no
 * home screen the settings are null; otherwise every home screen field is copied into
 * CustomHomeScreenSettings and the club id comes from the argument, not the JSON. A null list of
 * navigation items gives an empty list, and each item is mapped with the same club id.
 */
package velrato.android.common.domain.model.club.appsettings

import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper
import javax.inject.Inject

/**
 * A club's app settings from the server's JSON; a screen without a background colour takes the
 * settings mapper's transparent colour.
 */
class ClubAppSettingsMapper @Inject constructor() {

    @Inject lateinit var navigationItemMapper: NavigationItemMapper
    /**
     * Read only when the home screen has no background colour, but it must be injected before
     * fromJsonModel runs.
     */
    @Inject lateinit var customHomeScreenSettingsMapper: CustomHomeScreenSettingsMapper

    fun fromJsonModel(jsonModel: ClubAppSettingsJsonModel, clubId: Long) = ClubAppSettings(
        clubId,
        jsonModel.homeScreen?.run {
            // Arguments are positional, so their order must follow the constructor of
            // CustomHomeScreenSettings field by field.
            CustomHomeScreenSettings(
                id, backgroundColor ?: customHomeScreenSettingsMapper.transparentColor, order, name, visible, label, icon,
                proOnly, link, linkType, contrastForText, facebookPageToken, clubId, homescreenBackgroundColor,
                horizontalTextAlignment, textShadowEnabled, itemsPerRow, homescreenItemsShape, headerBackgroundType,
                useBackgroundImage, backgroundImage, backgroundOverlayColor, backgroundOverlayOpacity, homescreenTileBorderColor
            )
        },
        jsonModel.navigationItems.orEmpty().map { NavigationItemMapper.navigationItemFromJsonModel(it, clubId) }
    )
}

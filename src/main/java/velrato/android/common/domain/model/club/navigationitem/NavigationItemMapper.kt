/*
 * Builds NavigationItem models from club settings JSON and turns them into ContentValues for the
 * navigation item table. navigationItemFromJsonModel maps the numeric proOnly field onto a
 * Visibility and the integer deleted flag onto a boolean. toContentValues adds the user id from
 * UserDetails and derives a type from the link. Some columns are written by literal names and
 * others through NavigationItemTable constants, so a renamed column has to be changed in the
 * matching style.
 */
package velrato.android.common.domain.model.club.navigationitem

import android.content.ContentValues
import velrato.android.common.data.Mapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubsettings.jsonmodel.NavigationItemJsonModel
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import javax.inject.Inject

class NavigationItemMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<NavigationItem> {

    /**
     * The columns are those of NavigationItemTable; a tile shown on the home screen is enabled. It
     * is stored for the signed-in user, and its type is its link's kind (none without a link).
     */
    override fun toContentValues(entity: NavigationItem) = ContentValues().apply {
        put("navigation_item_id", entity.navigationItemId)
        put("club_id", entity.clubId)
        // The user id is not part of NavigationItem. It is read from UserDetails each time this
        // runs.
        put(NavigationItemTable.USER_ID, UserDetails.getUserId())
        put(NavigationItemTable.TYPE, entity.androidLink?.let { if (it.startsWith("http")) "web" else "app" })
        put(NavigationItemTable.ENABLED, if (entity.homeScreenVisible) 1 else 0)
        put("label", entity.homeScreenLabel)
        put(NavigationItemTable.ORDER, entity.homeScreenOrder)
        put("picture", entity.homeScreenPictureAndroid)
        put("background_color", entity.itemBackgroundColor)
        // Visibility is stored by its id, which is the same number the JSON proOnly field carries.
        put(NavigationItemTable.VISIBILITY, entity.visibility.id)
        put("link", entity.androidLink)
        put("web_link_authentication_method", entity.webLinkAuthenticationMethod)
        // The deleted flag is stored as 1 or 0.
        put(NavigationItemTable.DELETED, if (entity.deleted) 1 else 0)
    }

    companion object {

        @JvmStatic
        fun navigationItemFromJsonModel(navigationItemJsonModel: NavigationItemJsonModel, clubId: Long): NavigationItem {
            // Each Visibility's id is compared with proOnly. Any other value throws
            // UnknownNavigationItemVisibility with the raw value in its message, so one
            // unrecognized item aborts the whole conversion.
            var visibility: NavigationItem.Visibility
            when (navigationItemJsonModel.proOnly) {
                NavigationItem.Visibility.EVERYONE.id -> visibility = NavigationItem.Visibility.EVERYONE
                NavigationItem.Visibility.PRO_MEMBERS.id -> visibility = NavigationItem.Visibility.PRO_MEMBERS
                NavigationItem.Visibility.NON_PRO_MEMBERS.id -> visibility = NavigationItem.Visibility.NON_PRO_MEMBERS
                else -> throw NavigationItem.Visibility.UnknownNavigationItemVisibility("Navigation item unknown visibility : " + navigationItemJsonModel.proOnly)
            }

            // The id is passed by position and the rest by name. deleted is true only when the
            // JSON value is exactly 1, so 0, 2 or -1 all give false.
            val navigationItem = NavigationItem(
                    navigationItemJsonModel.navigationItemId,
                    clubId = clubId,
                    homeScreenVisible = navigationItemJsonModel.homeScreenVisible,
                    homeScreenLabel = navigationItemJsonModel.homeScreenLabel,
                    homeScreenOrder = navigationItemJsonModel.homeScreenOrder,
                    homeScreenPictureAndroid = navigationItemJsonModel.homeScreenPictureAndroid,
                    itemBackgroundColor = navigationItemJsonModel.itemBackgroundColor,
                    visibility = visibility,
                    androidLink = navigationItemJsonModel.androidLink,
                    webLinkAuthenticationMethod = navigationItemJsonModel.webLinkAuthenticationMethod,
                    deleted = navigationItemJsonModel.deleted == 1
            )


            return navigationItem
        }
    }
}

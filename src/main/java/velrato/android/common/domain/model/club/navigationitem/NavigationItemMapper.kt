package velrato.android.common.domain.model.club.navigationitem

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.clubsettings.jsonmodel.NavigationItemJsonModel
import javax.inject.Inject

class NavigationItemMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<NavigationItem> {

    companion object {

        @JvmStatic
        fun navigationItemFromJsonModel(navigationItemJsonModel: NavigationItemJsonModel, clubId: Long): NavigationItem {
            var visibility: NavigationItem.Visibility
            // The proOnly value is matched against each Visibility id. Any value outside those
            // three ids aborts the mapping with an exception rather than picking a default
            // visibility.
            when (navigationItemJsonModel.proOnly) {
                NavigationItem.Visibility.EVERYONE.id -> visibility = NavigationItem.Visibility.EVERYONE
                NavigationItem.Visibility.PRO_MEMBERS.id -> visibility = NavigationItem.Visibility.PRO_MEMBERS
                NavigationItem.Visibility.NON_PRO_MEMBERS.id -> visibility = NavigationItem.Visibility.NON_PRO_MEMBERS
                else -> throw NavigationItem.Visibility.UnknownNavigationItemVisibility("Navigation item unknown visibility : " + navigationItemJsonModel.proOnly)
            }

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

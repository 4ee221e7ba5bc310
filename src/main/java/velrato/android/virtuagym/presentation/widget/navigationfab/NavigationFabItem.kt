package velrato.android.virtuagym.presentation.widget.navigationfab

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One entry of a navigation button's menu: its title and icon, and the screen it opens.
 */
class NavigationFabItem(
    @StringRes val titleId: Int,
    @DrawableRes val iconId: Int,
    val target: Class<out Activity>,
)

package velrato.android.virtuagym.presentation.widget.card.accountnavigation.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A row of the account navigation card: its icon, its text (from a resource or as given) and a
 * line under it (from a resource or the title).
 */
data class NavigationCardItem(
    @DrawableRes val iconResId: Int,
    val title: String? = null,
    @StringRes val subtitle: Int? = null,
    val subtitleString: String? = null,
    @StringRes val description: Int? = null
)

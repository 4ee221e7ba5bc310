package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenAdapterViewType

/**
 * A tile of the home screen: its label, picture (an image URL, or a drawable for the default
 * tiles), colour and link. A non-empty externalUrl opens the link as a web page.
 */
data class CustomHomeScreenTileItem(
    val id: Long,
    val title: String,
    val link: String,
    val imageUrl: String? = null,
    val iconResId: Int = 0,
    val backgroundColor: String? = null,
    val externalUrl: String = ""
) : ListItem {

    /** Tiles that are not first in their row keep a gap on their left. */
    var hasLeftPadding = false

    /**
     * Default tiles carry their link's hash here, and stored tiles carry their navigation item id.
     */
    override val uniqueId: Long get() = id

    override fun getViewType() = CustomHomeScreenAdapterViewType.TILE_ITEM
}

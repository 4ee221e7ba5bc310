package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenAdapterViewType

/**
 * The banner pager of the home screen, with the club's banners in their order.
 */
data class CustomHomeScreenBannerItem(val banners: MutableList<*>) : ListItem {

    /**
     * A fixed id, distinct from the header's -1. A list holds at most one banner item.
     */
    override val uniqueId: Long get() = -2L

    override fun getViewType() = CustomHomeScreenAdapterViewType.BANNER_ITEM
}

/*
 * Feeds a `RecyclerView` from a list of `ListItem`s. Each item's view type picks one of three
 * delegates, and that delegate both creates and binds the row. `setItems` swaps the whole list and
 * redraws every row. The header and tile delegates share one image loader made per adapter, and
 * taps on tiles reach the `onClick` given to the constructor through the tile delegate.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader

/**
 * The home screen's list: its header, tiles and banner pager. A tap on a tile hands its position
 * to [onClick].
 */
class CustomHomeScreenAdapter(onClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single `ImageLoader`, with the platform URL from the application component, serves both
     * the header and tile delegates.
     */
    private val imageLoader = CommonInjector.applicationComponent.let { component ->
        ImageLoader(component.applicationContext()).also { it.platformUrl = component.platformUrl() }
    }

    /**
     * `getValue` on this map throws `NoSuchElementException` for any view type other than these
     * three.
     */
    private val delegates: Map<Int, ViewTypeDelegateAdapter> = mapOf(
        CustomHomeScreenAdapterViewType.HEADER_ITEM to CustomHomeScreenItemHeaderDelegateAdapter(imageLoader),
        CustomHomeScreenAdapterViewType.TILE_ITEM to CustomHomeScreenItemTileDelegateAdapter(imageLoader, onClick),
        CustomHomeScreenAdapterViewType.BANNER_ITEM to CustomHomeScreenItemBannerDelegateAdapter()
    )

    private var items: List<ListItem> = emptyList()

    /**
     * No diffing is done: `notifyDataSetChanged` rebinds every row, even ones that did not change.
     */
    fun setItems(items: List<ListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegates.getValue(viewType).onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The delegate is looked up through `getItemViewType`, the same way as in
        // `onCreateViewHolder`, so the holder always reaches the delegate that created it.
        delegates.getValue(getItemViewType(position)).onBindViewHolder(holder, items[position])
    }
}

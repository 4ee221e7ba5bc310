/*
 * Binds the header row. The logo is loaded every time, and the background picture is loaded or
 * hidden depending on the item.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem
import velrato.virtuagym.client.android.databinding.ViewHolderCustomHomeScreenHeaderBinding

/**
 * Shows the club's logo, over the logo background picture when the club chose one.
 */
class CustomHomeScreenItemHeaderDelegateAdapter(private val imageLoader: ImageLoader) : ViewTypeDelegateAdapter {

    class ViewHolder(val binding: ViewHolderCustomHomeScreenHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(ViewHolderCustomHomeScreenHeaderBinding.inflate(LayoutInflater.from(parent.context), parent))

    /**
     * The casts assume this delegate is only given header rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val binding = (holder as ViewHolder).binding
        item as CustomHomeScreenHeaderItem
        imageLoader.load(item.logoUrl).into(binding.logo)
        /**
         * Both conditions are needed: an IMAGE type with an empty URL, for example, hides the
         * background.
         */
        if (item.backgroundType == CustomHomeScreenHeaderItem.BackgroundType.IMAGE && item.logoBackgroundUrl.isNotEmpty()) {
            binding.headerBackground.visible()
            // centerCrop fills the header and trims whatever overflows.
            imageLoader.load(item.logoBackgroundUrl).centerCrop().into(binding.headerBackground)
        } else {
            // Hiding it explicitly matters because a recycled holder may still be showing a
            // previous background.
            binding.headerBackground.gone()
        }
    }
}

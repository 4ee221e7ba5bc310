/*
 * Binds a tile row: its padding, colour, title and icon. The click listener is attached once per
 * holder and reports the holder's current adapter position.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.parseColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ViewHolderCustomHomeScreenTileBinding

/**
 * Shows a tile in its colour (the club's primary colour when it has none) with its picture and
 * label; a tap hands the tile's position to [listener].
 */
class CustomHomeScreenItemTileDelegateAdapter(
    private val imageLoader: ImageLoader,
    val listener: (Int) -> Unit
) : ViewTypeDelegateAdapter {

    class ViewHolder(val binding: ViewHolderCustomHomeScreenTileBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set on every bind, so it is only readable after the first one.
         */
        lateinit var item: CustomHomeScreenTileItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val holder = ViewHolder(ViewHolderCustomHomeScreenTileBinding.inflate(LayoutInflater.from(parent.context), parent))
        // The position is read at click time, so it stays right after moves; it is NO_POSITION
        // (-1) when the holder is no longer bound, and the listener gets that value as it is.
        holder.binding.tile.setOnClickListener { listener(holder.bindingAdapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        item as CustomHomeScreenTileItem
        holder.item = item
        val binding = holder.binding
        val spacing = binding.root.resources.getDimensionPixelSize(R.dimen.content_spacing)
        // hasLeftPadding true gives a start padding of 0. With spacing 16 px and the flag false,
        // the padding is (16, 16, 16, 0).
        binding.root.setPaddingRelative(if (item.hasLeftPadding) 0 else spacing, spacing, spacing, 0)
        // The stored colour is prefixed with "#", so "FF0000" becomes "#FF0000", and a null colour
        // stays null. The primary colour is also passed to parseColor.
        binding.tile.setBackgroundColor(parseColor(PrimaryColor().getColor(), item.backgroundColor?.let { "#$it" }))
        binding.tileTitle.text = item.title
        // 0 is never a valid resource ID, so it means there is no bundled icon, and then imageUrl
        // is loaded instead.
        if (item.iconResId != 0) {
            binding.tileImage.setImageResource(item.iconResId)
        } else {
            imageLoader.load(item.imageUrl).into(binding.tileImage)
        }
    }
}

/*
 * Shows a list of NavigationCardItem entries as RecyclerView rows, each with an icon and two text
 * views. onCreateViewHolder inflates a row, onBindViewHolder fills it from items and attaches a
 * debounced click handler, and the Listener receives the item that was tapped.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.setDebouncedOnClickListener
import velrato.android.common.extensions.visible
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.virtuagym.client.android.databinding.ViewHolderNavigationCardBinding

class NavigationCardAdapter(
    val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemCount and onBindViewHolder read this list directly. Assigning a new list does not
     * notify the RecyclerView by itself.
     */
    var items: List<NavigationCardItem> = emptyList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        holder as ViewHolder
        holder.item = items[position]
        with(holder.binding) {
            icon.setImageResource(holder.item.iconResId)
            // titleView uses the subtitle resource id first, then subtitleString, and shows "-"
            // when the id is null and the string is null or empty.
            titleView.text = if (holder.item.subtitle != null) {
                holder.itemView.resources.getString(holder.item.subtitle!!)
            } else if (!holder.item.subtitleString.isNullOrEmpty()) {
                holder.item.subtitleString
            } else {
                "-"
            }
            // subtitleView uses the description resource first, then the title string. It is
            // hidden only when neither is present, so a recycled row never keeps text from the
            // item it showed before.
            holder.item.description.let {
                if (it != null) {
                    subtitleView.setText(it)
                    subtitleView.visible()
                } else if (!holder.item.title.isNullOrEmpty()) {
                    subtitleView.text = holder.item.title
                    subtitleView.visible()
                } else {
                    subtitleView.gone()
                }
            }
            // The lambda reads holder.item when the tap happens, so a recycled row that has been
            // rebound reports its current item, not the one bound earlier.
            holder.itemView.setDebouncedOnClickListener {
                listener.onItemClick(holder.item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewHolderNavigationCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: ViewHolderNavigationCardBinding) : RecyclerView.ViewHolder(binding.root) {
        lateinit var item: NavigationCardItem
    }

    interface Listener {
        fun onItemClick(item: NavigationCardItem)
    }

    override fun getItemCount() = this.items.size
}

/*
 * Lists zones in the picker as cards, each showing a name and a pluralised user count. submitList
 * feeds the list through a diff whose lambda treats items with the same id as the same. Each row's
 * click reports the zone the row currently holds to the listener passed in, and a card can get a
 * highlight background.
 */
package velrato.android.features.devices.presentation.widget.fitzone.selection.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.createItemDiffCallback
import velrato.android.common.extensions.setOnClick
import velrato.android.features.devices.databinding.ViewHolderFitzoneSelectionItemBinding
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.virtuagym.pro.duplex.R

class FitzoneSelectionZoneItemAdapter(private val itemListener: ViewHolder.Listener) :
    ListAdapter<ZoneItem, FitzoneSelectionZoneItemAdapter.ViewHolder>(createItemDiffCallback({ oldItem: ZoneItem, newItem: ZoneItem -> oldItem.id == newItem.id })) {

    var highlightSelected: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            itemBinding = ViewHolderFitzoneSelectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            highlighted = highlightSelected,
            itemListener,
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.zone = item
        with(holder.itemBinding) {
            name.text = item.name
            // The count is passed twice, once to pick the plural form and once as the format
            // argument; for example, userCount 3 picks the plural form and fills in 3.
            amountOfUsers.text = holder.itemView.resources.getQuantityString(
                R.plurals.users, item.userCount, item.userCount,
            )
            card.setOnClick {
                // Reads holder.zone at tap time rather than capturing item, so a reused holder
                // reports the zone it was last bound to.
                holder.listener.onZoneSelected(holder.zone)
            }
            if (holder.highlighted) {
                card.setCardBackgroundColor(
                    ContextCompat.getColor(holder.itemView.context, R.color.bg_screen_tertiary_dark),
                )
            }
        }
    }

    class ViewHolder(
        val itemBinding: ViewHolderFitzoneSelectionItemBinding,
        val highlighted: Boolean,
        val listener: Listener,
    ) : RecyclerView.ViewHolder(itemBinding.root) {
        interface Listener {
            fun onZoneSelected(zone: ZoneItem)
        }

        lateinit var zone: ZoneItem

        companion object {
            const val DEFAULT_TYPE = 0
        }
    }
}

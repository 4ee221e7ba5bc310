/*
 * Reads its rows straight from the presenter's filterOptions on every bind and count. After the
 * presenter changes selections, the fragment therefore only has to call notifyDataSetChanged. A
 * tap hands the row's item to presenter.onItemClicked.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.model.equipment.FilterEquipmentItem

/**
 * The equipment filter's options as rows with a check box; a tap goes to the sheet's presenter.
 */
class FilterEquipmentAdapter(private val fragment: FilterEquipmentBottomSheetFragment) :
    RecyclerView.Adapter<FilterEquipmentAdapter.ViewHolder>() {

    class ViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox) {
        lateinit var item: FilterEquipmentItem
    }

    /**
     * The listener is set once per holder. It reads item at click time, so after recycling it gets
     * the item bound last.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(CheckBox(parent.context)).apply {
        checkBox.setOnClickListener { fragment.presenter.onItemClicked(item) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Stored on the holder for the click listener; binding always runs before a row is shown.
        holder.item = fragment.presenter.filterOptions[position]
        holder.checkBox.text = holder.item.name
        holder.checkBox.isChecked = holder.item.isSelected
    }

    override fun getItemCount() = fragment.presenter.filterOptions.size
}

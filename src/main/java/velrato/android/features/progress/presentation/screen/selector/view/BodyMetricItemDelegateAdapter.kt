package velrato.android.features.progress.presentation.screen.selector.view

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.virtuagym.pro.duplex.R

/**
 * The rows of the body metrics (meltato) a user orders: each shows its metric and is dragged by
 * [itemTouchHelper], which the list that owns the rows sets, as soon as it is pressed.
 */
class BodyMetricItemDelegateAdapter : ViewTypeDelegateAdapter {

    /** A body metric's row. */
    class Item(val definition: BodyMetricDefinition) : ListItem {
        /**
         * The row's id is the definition's id.
         */
        override val uniqueId: Long get() = definition.id

        /**
         * Every row of this adapter uses view type 0.
         */
        override fun getViewType() = 0
    }

    class ViewHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

    /**
     * Null until the owning list sets it.
     */
    @JvmField
    var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The same keyline padding on all four sides.
        val padding = parent.resources.getDimensionPixelSize(R.dimen.keyline1)
        val holder = ViewHolder(TextView(parent.context).apply { setPadding(padding, padding, padding, padding) })
        holder.itemView.setOnTouchListener(DragStartTouchListener(this, holder))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Items must be Item and holders the ViewHolder created above, or these casts throw; key
        // "weight" with unit value "kg" shows "weight (kg)".
        val definition = (item as Item).definition
        (holder as ViewHolder).nameView.text = "${definition.key} (${definition.unit.value})"
    }
}

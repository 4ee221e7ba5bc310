package velrato.android.virtuagym.presentation.screen.workout.detail.view

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/**
 * The rows of a workout's detail: each item is drawn by the delegate of its view type.
 */
class WorkoutDetailAdapter(initialCapacity: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var delegateAdapters = SparseArray<ViewTypeDelegateAdapter>()

    private val items = ArrayList<ListItem>(initialCapacity)

    fun setData(items: List<Any>) {
        this.items.clear()
        items.forEach { this.items.add(it as ListItem) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getViewType()

    override fun getItemId(position: Int): Long = items[position].uniqueId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegateAdapters.get(viewType).onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters.get(getItemViewType(position)).onBindViewHolder(holder, items[position])
    }
}

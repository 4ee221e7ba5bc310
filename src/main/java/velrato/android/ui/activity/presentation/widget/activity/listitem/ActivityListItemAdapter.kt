package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding

/**
 * A list of activity rows, each made by [builder].
 */
open class ActivityListItemAdapter<Item : ActivityListItem>(
    val builder: ActivityListItemViewHolderBuilder<ActivityListItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<Item> = mutableListOf()
        private set

    /**
     * The list is kept as given, not copied. Later changes to it show only after another notify.
     */
    fun setItems(items: MutableList<Item>) {
        this.items = items
        // Every row is rebound, with no per-row animation.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The view type is ignored; every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        builder.createViewHolder(ViewHolderActivityListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)) as RecyclerView.ViewHolder

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ActivityListItemViewHolderBuilder.IActivityListItemViewHolder).bind(items[position])
    }
}

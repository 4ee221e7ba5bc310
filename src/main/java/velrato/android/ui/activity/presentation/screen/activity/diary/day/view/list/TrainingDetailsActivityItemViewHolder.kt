/*
 * Binds an ActivityDiaryDayItem to the shared activity list row layout and wires its clicks once,
 * at construction. The three listeners are copied from the builder when the holder is created, so
 * setting them on the builder later does not reach holders that already exist. Click handlers
 * receive this holder and a variant (1 for the row, 0 for the thumbnail, 0 for a long press), and
 * getItem exposes the row last bound.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.View
import diary.view.listeners.TrainingDetailsClickListener
import diary.view.listeners.TrainingDetailsLongClickListener
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import velrato.android.virtuagym.pro.duplex.R

/**
 * A row of a training day's activity: its name, sets, done mark and a checkbox ticked while it is
 * selected; a tap on the row, on its thumbnail or a long press goes to the builder's listeners.
 */
class TrainingDetailsActivityItemViewHolder(
    val binding: ViewHolderActivityListItemBinding,
    builder: TrainingDetailsActivityItemViewHolderBuilder,
) : CanMoveActivityItemViewHolder(binding.root), ActivityListItemViewHolderBuilder.IActivityListItemViewHolder {

    @JvmField
    val onThumbnailClickedListener: TrainingDetailsActivityItemViewHolderBuilder.OnThumbnailClickedListener? = builder.onThumbnailClickedListener

    @JvmField
    val onItemClickedListener: ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityDiaryDayItem>? = builder.onItemClickedListener

    @JvmField
    val onLongClickedListener: TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener? = builder.onLongClickedListener

    /**
     * Set only by bind. Calling getItem before the first bind throws, because the lateinit is
     * still unset.
     */
    private lateinit var item: ActivityDiaryDayItem

    /**
     * The listeners are attached once per holder rather than on each bind, so rebinding the holder
     * to another item does not stack handlers.
     */
    init {
        itemView.setOnClickListener(TrainingDetailsClickListener(this, 1))
        binding.thumbnail.setOnClickListener(TrainingDetailsClickListener(this, 0))
        itemView.setOnLongClickListener(TrainingDetailsLongClickListener(this, 0))
    }

    fun getItem(): ActivityDiaryDayItem = item

    /**
     * Every view is reset on each bind because a holder is reused for other items: the thumbnail
     * goes back to the default image, and each icon is shown or hidden again.
     */
    override fun bind(item: ActivityListItem) {
        this.item = item as ActivityDiaryDayItem
        binding.thumbnail.setImageResource(R.drawable.ic_activity_default)
        binding.name.text = item.title
        binding.details.text = item.detail
        binding.caption.visibility = View.GONE
        binding.statusIcon.visibility = if (item.isDone) View.VISIBLE else View.GONE
        // The note icon is hidden when the item has no activity or the activity has no note.
        binding.noteIcon.visibility = if (item.activity?.hasNote() == true) View.VISIBLE else View.GONE
        binding.checkbox.visibility = View.VISIBLE
        binding.checkbox.isChecked = item.isSelected()
        // The checkbox only reflects selection. Because it is not clickable, taps on it reach the
        // row.
        binding.checkbox.isClickable = false
    }
}

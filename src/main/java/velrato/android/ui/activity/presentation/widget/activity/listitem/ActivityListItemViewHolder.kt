/*
 * Shows one ActivityListItem as a card row with a thumbnail, status and note icons, a caption, a
 * name, details and an optional checkbox. The checkable, elevated and click options are copied
 * from the builder at construction and stay fixed. boundItem remembers the last bound item, so the
 * thumbnail is reloaded only when the activity id changes, and so the click and checkbox listeners
 * act on the current item. refreshSelectionMode lets outside code redraw the checkbox without a
 * full rebind. The ImageLoader is injected in init, so it is ready before the first bind.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.common.extensions.gone
import velrato.android.common.extensions.dpToPx
import android.graphics.Rect
import android.text.TextUtils
import android.view.TouchDelegate
import android.view.View
import android.widget.RelativeLayout
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

class ActivityListItemViewHolder(
    val binding: ViewHolderActivityListItemBinding,
    builder: ActivityListItemViewHolderBuilder<ActivityListItem>
) : CanMoveActivityItemViewHolder(binding.root), ActivityListItemViewHolderBuilder.IActivityListItemViewHolder, SelectableViewHolder {

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Null until the first bind; the click and checkbox listeners read this field rather than the
     * item they were created with.
     */
    var boundItem: ActivityListItem? = null

    val checkable: Boolean = builder.checkable
    val elevated: Boolean = builder.elevated
    val itemClickListener = builder.onItemClickedListener
    val activity = builder.activity

    init {
        InjectorActivityUI.getComponent(itemView).inject(this)
    }

    /**
     * Bind item to the view holder
     */
    override fun bind(item: ActivityListItem) {
        // Example: rebinding the same activity id keeps the current image, while a different id,
        // or a first bind with boundItem null, starts a new load behind the default placeholder.
        boundItem?.let {
            if (item.getActivityId() != it.getActivityId()) {
                imageLoader.load(item.thumbnailPath, ImageQualityPath.ACTIVITY_THUMB_180_180)
                    .placeholder(R.drawable.ic_activity_default)
                    .into(binding.thumbnail)
            }
        } ?: run {
            imageLoader.load(item.thumbnailPath, ImageQualityPath.ACTIVITY_THUMB_180_180)
                .placeholder(R.drawable.ic_activity_default)
                .into(binding.thumbnail)
        }

        // Save data, so that it can be compared on the next bind
        boundItem = item

        binding.statusIcon.visibility = if (item.showStatusIcon) View.VISIBLE else View.GONE
        // A null activity counts as having no note.
        binding.noteIcon.visibility = if (item.activity?.hasNote() == true) View.VISIBLE else View.GONE

        val caption = item.description
        // Null and empty captions are treated alike, and both hide the caption view.
        if (TextUtils.isEmpty(caption)) {
            binding.caption.visibility = View.GONE
        } else {
            binding.caption.visibility = View.VISIBLE
            binding.caption.text = caption
        }

        // Set activity name and details
        binding.name.text = item.title
        // A null detail sets empty text, so a recycled row does not keep the previous item's
        // details.
        val details = item.detail ?: ""
        binding.details.text = details
        updateSelectionMode(item)

        // Only show elevation when elevated is true
        if (!elevated) {
            // The card is only flattened here; when elevated is true it keeps the translation,
            // radius and elevation from its layout.
            binding.card.apply {
                translationY = 0f
                radius = 0f
                elevation = 0f
            }
        }

        // Let the view holder itself handle item clicks
        itemView.setOnClickListener {
            // Re-applies the checkbox state from boundItem before the listener is told about the
            // click.
            updateSelectionMode(boundItem)
            boundItem?.let { boundItem ->
                itemClickListener?.onItemClicked(boundItem)
            }
        }
    }

    /**
     * When checkable, item must not be null, because its checked flag is read with !!; when not
     * checkable, item is ignored.
     */
    fun updateSelectionMode(item: ActivityListItem?) {
        // Show or hide edit mode
        if (checkable) {
            binding.checkbox.apply {
                val container = parent as View
                // Posted so the container's hit rect is read after layout; the TouchDelegate then
                // sends touches anywhere in that rect to the checkbox.
                container.post {
                    val r = Rect().apply { container.getHitRect(this) }
                    TouchDelegate(r, this@apply).also { container.touchDelegate = it }
                }
                visibility = View.VISIBLE
                // The listener is cleared first so that loading the item's state does not write
                // back through the old listener; the new listener then copies user changes into
                // boundItem.checked.
                setOnCheckedChangeListener(null)
                isChecked = item!!.checked
                setOnCheckedChangeListener { _, isChecked ->
                    boundItem?.apply {
                        checked = isChecked
                    }
                }
            }
            binding.spacer.apply {
                val layoutParams = layoutParams as RelativeLayout.LayoutParams
                // The spacer is 48dp wide when the checkbox shows and 16dp wide when it is hidden.
                layoutParams.width = 48.dpToPx(itemView.context)
                this.layoutParams = layoutParams
            }
        } else {
            binding.checkbox.gone()
            binding.spacer.apply {
                val layoutParams = layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = 16.dpToPx(itemView.context)
                this.layoutParams = layoutParams
            }
        }
    }

    override fun refreshSelectionMode() {
        updateSelectionMode(boundItem)
    }
}

package velrato.android.virtuagym.presentation.adapter.clientlist.view

import androidx.recyclerview.widget.DiffUtil
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem

/**
 * A row is the same client when the local client id is; its content is the same while the name,
 * picture and tick are.
 */
class CoachClientListItemDiffItemCallback : DiffUtil.ItemCallback<CoachClientListItem>() {

    /**
     * Rows without a local row all have clientId 0, so DiffUtil takes them for one item.
     */
    override fun areItemsTheSame(oldItem: CoachClientListItem, newItem: CoachClientListItem): Boolean =
        oldItem.clientId == newItem.clientId

    /**
     * A change in any other field of the client does not redraw the row.
     */
    override fun areContentsTheSame(oldItem: CoachClientListItem, newItem: CoachClientListItem): Boolean =
        oldItem.isSelected == newItem.isSelected &&
            oldItem.client.displayName() == newItem.client.displayName() &&
            oldItem.client.avatar == newItem.client.avatar
}

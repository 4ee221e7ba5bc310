package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of an activity (or of linked activities) that can be picked up and moved in its list.
 */
abstract class CanMoveActivityItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

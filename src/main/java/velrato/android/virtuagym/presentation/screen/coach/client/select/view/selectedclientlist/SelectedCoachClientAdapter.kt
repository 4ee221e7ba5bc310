/*
 * Shows the clients the coach has selected as a strip of rows, each with its name and a remove
 * button. Assigning a new list to the items property diffs it against the previous list through
 * the injected item callback, and the adapter then receives only the inserts, removals, moves and
 * changes that result. A tap on a row's remove button is passed to the remove listener together
 * with the item that row was last bound to, and the listener must be set before any row can be
 * tapped.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.pro.duplex.R

/**
 * The strip of clients the coach has ticked, each with a button that takes it off again. The
 * screen changes [items] and tells the adapter where; a new list is compared with [diffCallback].
 */
class SelectedCoachClientAdapter(
    private val diffCallback: DiffUtil.ItemCallback<CoachClientListItem>
) : RecyclerView.Adapter<SelectedCoachClientAdapter.ViewHolder>() {

    /**
     * Implemented by the screen so it can take a client off the selection when its remove button
     * is tapped.
     */
    interface OnRemoveListener {
        fun onRemove(item: CoachClientListItem)
    }

    /**
     * Read only when a remove button is tapped, so it must be assigned before the first row is
     * shown; until then a tap throws.
     */
    lateinit var removeListener: OnRemoveListener

    var items: MutableList<CoachClientListItem> = ArrayList()
        set(value) {
            // The previous list is captured before the swap so the diff can compare old and new.
            // Assigning the same list object compares it with itself and dispatches nothing, so
            // edits made in place need their own notify calls.
            val old = field
            field = value
            // For example, old [A, B] and new [A, C, B] dispatch one insertion at position 1
            // instead of redrawing the whole strip.
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = value.size
                override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                    diffCallback.areItemsTheSame(old[oldPosition], value[newPosition])
                override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                    diffCallback.areContentsTheSame(old[oldPosition], value[newPosition])
            }).dispatchUpdatesTo(this)
        }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Set on every bind, so after recycling the remove button reports the row's current
         * client.
         */
        lateinit var item: CoachClientListItem
        val name: TextView = view.findViewById<TextView>(R.id.selectedClientName)!!

        init {
            // The listener reads the item when tapped, not when the holder is created, so one
            // listener per holder serves every client it is recycled for.
            view.findViewById<View>(R.id.removeSelectedClient)!!.setOnClickListener { removeListener.onRemove(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_selected_coach_client, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item = items[position]
        holder.name.text = holder.item.client.displayName()
    }

    override fun getItemCount(): Int = items.size
}

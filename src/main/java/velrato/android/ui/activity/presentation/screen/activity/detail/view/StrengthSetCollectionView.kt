/*
 * Builds one horizontal row for each strength set, holding the set's text and a remove action, and
 * adds a final row for adding a set. Everything is rebuilt on each bind. Both views of a set row
 * carry the set's index as their tag. Each click handler receives this view and a variant: 0 for
 * the set text, 1 for remove and 2 for add.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.activity.cardio.StrengthSetClickListener
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.virtuagym.pro.duplex.R

/**
 * The sets of a strength activity, one row each ("12 × 20 kg", or seconds for a timed set) with
 * its remove action, and a last row that adds a set; taps go to [listener] with the set's index
 * (the row's tag).
 */
class StrengthSetCollectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var listener: Listener? = null

    interface Listener {
        fun onSetClicked(index: Int)
        fun onSetActionClicked(index: Int)
        fun onAddSetClicked()
    }

    init {
        orientation = VERTICAL
    }

    /**
     * Clears the old rows first, so a bind after a change shows only the current sets; with no
     * sets, only the add row remains.
     */
    fun bind(data: ActivityEditableData, listener: Listener) {
        this.listener = listener
        removeAllViews()
        data.sets.forEachIndexed { index, set ->
            val row = LinearLayout(context)
            // The zero width with weight 1 lets the set text take the space the remove action
            // leaves.
            row.addView(TextView(context).apply {
                tag = index
                // A timed set's amount goes through the seconds string, while other sets show the
                // bare number. The row number is one-based, so index 0 reads as set 1.
                val amount = if (set.setType == SetType.SECONDS) context.getString(R.string.activity_detail_set_seconds, set.amount) else set.amount.toString()
                text = context.getString(R.string.activity_detail_set, index + 1, amount, set.weight.displayValue(), set.weight.unit.key)
                setOnClickListener(StrengthSetClickListener(this@StrengthSetCollectionView, 0))
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            row.addView(TextView(context).apply {
                tag = index
                setText(R.string.activity_detail_remove_set)
                setOnClickListener(StrengthSetClickListener(this@StrengthSetCollectionView, 1))
            })
            addView(row)
        }
        // The add row has no tag, because it refers to no set.
        addView(TextView(context).apply {
            setText(R.string.activity_detail_add_set)
            setOnClickListener(StrengthSetClickListener(this@StrengthSetCollectionView, 2))
        })
    }
}

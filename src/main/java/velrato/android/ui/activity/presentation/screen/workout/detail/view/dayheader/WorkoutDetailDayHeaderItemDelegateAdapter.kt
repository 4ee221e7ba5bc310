/*
 * Turns a day-header item into the single text line of a workout-detail day header row.
 * onCreateViewHolder inflates the header binding through a lazy that is read at once.
 * onBindViewHolder casts the holder and item, formats the localised day label from the item's day,
 * and appends the duration summary when one is present.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.dayheader

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutDetailDayHeaderBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem
import velrato.android.virtuagym.pro.duplex.R

class WorkoutDetailDayHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return WorkoutDetailDayHeaderItemViewHolder(
            lazy(LazyThreadSafetyMode.NONE) {
                ViewHolderWorkoutDetailDayHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }.value
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if a different holder or item type reaches this
        // delegate.
        holder as WorkoutDetailDayHeaderItemViewHolder

        item as WorkoutDetailDayHeaderItem
        val context = holder.itemView.context
        // The day value is the format argument of the workoutdetails_day string resource, resolved
        // from the row's context so it follows that context's locale.
        val dayString = context.getString(R.string.workoutdetails_day, item.day)
        val durationSummary = item.durationSummary
        // A null or empty summary shows the day text alone, with no trailing separator. Otherwise
        // the result is "<day text> | <summary>", for example "<day text> | 45 min".
        val headerText = if (durationSummary.isNullOrEmpty()) {
            dayString
        } else {
            dayString + " | " + durationSummary
        }
        holder.binding.day.text = headerText
    }
}

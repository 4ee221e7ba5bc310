package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutDetailHeaderBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem

/**
 * Delegate adapter for the summary row at the top of the workout detail screen.
 */
class WorkoutDetailHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    class ViewHolder(val binding: ViewHolderWorkoutDetailHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(ViewHolderWorkoutDetailHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        item as WorkoutDetailHeaderItem
        holder.binding.duration.text = item.duration
        holder.binding.equipment.text = item.equipment
        holder.binding.muscleGroups.setMuscleGroups(item.muscleGroupItems)
    }
}

package velrato.android.ui.activity.presentation.screen.workout.detail.view.dayheader

import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.ui.activity.databinding.ViewHolderWorkoutDetailDayHeaderBinding

/**
 * Holds the day header row of the workout detail screen.
 */
class WorkoutDetailDayHeaderItemViewHolder(val binding: ViewHolderWorkoutDetailDayHeaderBinding) : RecyclerView.ViewHolder(binding.root)

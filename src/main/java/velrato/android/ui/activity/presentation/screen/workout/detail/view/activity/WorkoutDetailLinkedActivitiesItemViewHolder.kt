/*
 * Specialises the shared linked-activities view holder for the workout detail screen by fixing its
 * type arguments to WorkoutDetailActivityItem and a LinkedActivitiesListItem of it. The row
 * binding and the screen activity are forwarded unchanged to the base constructor.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.activity

import velrato.android.features.ui.activity.databinding.ViewHolderLinkedActivitiesItemBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity

class WorkoutDetailLinkedActivitiesItemViewHolder(
    binding: ViewHolderLinkedActivitiesItemBinding,
    workoutDetailActivity: WorkoutDetailActivity
) : LinkedActivitiesItemViewHolder<WorkoutDetailActivityItem, LinkedActivitiesListItem<out WorkoutDetailActivityItem>>(
    binding, workoutDetailActivity
)

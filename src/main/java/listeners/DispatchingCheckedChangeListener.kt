/*
 * Forwards one checked-state change to one of nine branches chosen by kind, passing isChecked on
 * to that target's presenter, listener, bus or item. Each branch casts target to a fixed type, so
 * target and kind must be created as a matching pair, and every kind from 8 upward falls to the
 * linked-activities view holder. The listener itself keeps no state between calls.
 */
package listeners

import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.CompoundButton

import androidx.lifecycle.lifecycleScope

import com.google.android.material.chip.Chip

import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchDialog
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchServiceItemViewHolder
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryListItemView

// Checked-change listener shared by several screens; kind selects which target and behaviour apply.
class DispatchingCheckedChangeListener(val target: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> (target as ClubMemberProDetailActivity).presenter.onProChecked(isChecked)
            1 -> {
                val chip = target as Chip
                // The chip's internal listener runs before its public one. The internal call
                // receives the chip itself, while the public one receives buttonView as given.
                chip.onCheckedChangeListenerInternal?.onCheckedChanged(chip, isChecked)
                chip.onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
            }
            // Nothing happens while the holder has no activity. Otherwise that activity must
            // implement OnCheckBoxChangedListener and viewInstance must be set, or the cast or !!
            // throws.
            2 -> {
                (target as ActivityListItemViewHolder).let { holder ->
                    holder.activity?.let {
                        (it as ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener).onCheckBoxChanged(holder.viewInstance!!, isChecked)
                    }
                }
            }
            3 -> {
                (target as ClubFinderSearchServiceItemViewHolder).let { holder ->
                    val searchDialog = holder.searchDialog
                    // The position is read when the event fires, so the published
                    // ServiceCheckChanged names the row's place in the adapter at that moment; the
                    // dialog's lifecycleScope is used for publishing.
                    val adapterPosition = holder.adapterPosition
                    searchDialog.clubFinderBus.publish(
                        ClubFinderBus.serviceCheckChanged,
                        ClubFinderSearchDialog.ServiceCheckChanged(adapterPosition, isChecked),
                        searchDialog.lifecycleScope
                    )
                }
            }
            // Checking closes the goal, and unchecking asks for the activities again with 0L as
            // the argument.
            4 -> (target as TrainingDetailsActivity).presenter.run {
                if (isChecked) {
                    closeGoalmo()
                } else {
                    requestGoalmoActivities(0L)
                }
            }
            // This works like kind 2, but the listener comes from checkBoxListener and receives
            // the holder's item instead of a view.
            5 -> {
                (target as TrainingDetailsActivityItemViewHolder).let { holder ->
                    holder.checkBoxListener?.let {
                        (it as ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener).onCheckBoxChanged(holder.getItem(), isChecked)
                    }
                }
            }
            6 -> (target as TrainingSummaryListItemView).let { view ->
                val item = view.activityItem
                // The flag is written on the item before onItemChecked runs, so the callback sees
                // the new state.
                item.hasSquiggly = isChecked
                view.onItemChecked.invoke(item)
            }
            7 -> (target as EditIntakeActivity).presenter.mandatoryQuestionnaire = isChecked
            else -> (target as CanSelectLinkedActivitiesItemViewHolder).let { holder ->
                val activity = holder.management
                // The holder's item must be a LinkedActivitiesDiaryDayListItem, and the selection
                // is recorded through the presenter of the holder's management object.
                val item = holder.item as LinkedActivitiesDiaryDayListItem
                activity.presenter.setAsSelected(item, isChecked)
            }
        }
    }
}

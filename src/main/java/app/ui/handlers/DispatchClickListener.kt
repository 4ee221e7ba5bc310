/*
 * Puts many unrelated click handlers behind one View.OnClickListener; the kind chooses the branch,
 * and the two untyped payloads carry the objects that branch needs. Payloads are cast only when a
 * click arrives, so a wrong pairing of kind and payloads fails with ClassCastException on the
 * first click, not when the listener is built. Most branches forward the click to a listener,
 * presenter or navigator reached through the payloads. Kind 4 builds a cast dialog and attaches a
 * new kind 5 instance to the dialog's buttons, which ties those two branches together.
 */
package app.ui.handlers

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import callbacks.ChallengeCallback
import com.brightcove.cast.controller.BrightcoveCastMediaManager
import com.brightcove.player.interactivity.models.OnClick
import com.brightcove.player.interactivity.view.AnnotationImageView
import com.brightcove.player.interactivity.view.AnnotationTextView
import com.brightcove.player.interactivity.view.AnnotationTransparentView
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.CoroutineBus
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.features.devices.presentation.widget.bleScanner.BLEDeviceScannerResultsAdapter
import velrato.android.features.devices.presentation.widget.bleScanner.DeviceItem
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter.HabitsWeekOverviewWidgetPresenter
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitWeekDelegateAdapter
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWithStreak
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.`AccessView$showDeactivateDeviceConfirmationDialog$1`
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.`AccessView$showLimitedDeviceItemPickerDialog$itemClickListener$1`
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderList
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListItemClicked
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListItemViewHolder
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.CreatorFilterType
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.PreviouslyPlannedFilterType
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.WorkoutOverviewPresenter
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionViewModel
import velrato.android.virtuagym.presentation.widget.card.explore.event.presenter.EventExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCardAdapter
import velrato.android.virtuagym.presentation.widget.outlinedimagebutton.SelectableOutlinedImageButton
import velrato.android.virtuagym.pro.duplex.R

/**
 * Which types first and second must have depends entirely on kind; nothing checks them at
 * construction.
 */
class DispatchClickListener(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : View.OnClickListener {
    /**
     * The clicked view is used only by kinds 5, 9, 10 and 11; the other branches ignore it.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val listener = (first as EventExploreCardAdapter.EventExploreItemViewHolder).listener
                // If the view holder has no listener, the click does nothing at all, and no
                // analytics event is logged.
                if (listener != null) {
                    val event = second as ScheduleEvent
                    val presenter: EventExploreCardPresenter = listener.card.presenter
                    // The explore-item click is logged with content type "class" before navigation
                    // starts.
                    val builder = AnalyticsParameterBuilder(null)
                    builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
                    val analyticsInteractor: AnalyticsInteractor = presenter.analyticsInteractor
                    analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, builder)
                    val model = ScheduleFilterModel(null)
                    // Throws NullPointerException when the event has no activity definition, after
                    // the analytics event has already been sent.
                    val activityDefinition: ActivityDefinition = event.activityDefinition!!
                    // The schedule opens filtered to this single activity id.
                    model.activityIds = listOf(activityDefinition.id)
                    val navigator: Navigator = presenter.navigator
                    navigator.openSchedule(model)
                }
            }
            1 -> {
                val selectable = (first as CoachClientListAdapter).isSelectable
                val holder = second as CoachClientListAdapter.ViewHolder
                // In selectable mode a click toggles the item's selection and reports the change.
                // Otherwise it is passed on as a plain item click, and the checkbox is left
                // untouched.
                if (selectable) {
                    val item: CoachClientListItem = holder.item
                    item.isSelected = !item.isSelected
                    holder.listener.onItemSelectionChanged(item)
                    val checkBox: CompoundButton = holder.binding.checkBox
                    // The checkbox is set from the item after the toggle, so it shows the new
                    // state.
                    checkBox.isChecked = holder.item.isSelected
                } else {
                    holder.listener.onItemClicked(holder.item)
                }
            }
            2 -> {
                val listener = (first as HabitWeekDelegateAdapter.ViewHolder).listener
                val habitWeek: HabitWeek = (second as HabitWithStreak).habitWeek
                val presenter: HabitsWeekOverviewWidgetPresenter = listener.widget.presenter
                val navigator: NavigatorHabits = presenter.navigator
                navigator.openHabit(habitWeek.habit)
            }
            // Clicking a swappable device asks for confirmation first. The device name is
            // formatted into the prompt text, and the prompt's listener receives the access view
            // together with the same model.
            3 -> {
                val model = second as InstallAvailableForSwapJsonModel
                val presenter: AccessPresenter =
                    (first as `AccessView$showLimitedDeviceItemPickerDialog$itemClickListener$1`).accessView.presenter
                val accessView: AccessView = presenter.view
                val message = accessView.getActivity()
                    .getString(R.string.limited_device_deactivate_confirmation, model.device_name)
                val dialog: PromptDialog = accessView.getDialogFactory().createPromptDialog(message)
                dialog.positiveButtonText = accessView.getActivity().getString(R.string.yes)
                dialog.listener = `AccessView$showDeactivateDeviceConfirmationDialog$1`(accessView, model)
                dialog.show()
            }
            4 -> {
                val manager = first as BrightcoveCastMediaManager
                val context = second as Context
                // "layout_inflater" is the system service name for LayoutInflater. If no inflater
                // is returned, or inflation yields null, no dialog is shown.
                val inflater = context.getSystemService("layout_inflater") as LayoutInflater?
                if (inflater != null) {
                    val popupView: View? = inflater.inflate(R.layout.cast_play_popup_dialog, null)
                    if (popupView != null) {
                        val dialog: Dialog = AlertDialog.Builder(context, R.style.CastDialog).setView(popupView).create()
                        val playNowView = popupView.findViewById<View>(R.id.action_play_now)
                        val addToQueueView = popupView.findViewById<View>(R.id.action_add_to_queue)
                        // The add-to-queue action is hidden, so only play-now is visible, even
                        // though both are wired to the same listener below.
                        addToQueueView.visibility = View.GONE
                        // A single kind 5 listener, holding the manager and this dialog, serves
                        // both actions, so that branch receives the dialog it belongs to.
                        val listener = DispatchClickListener(5, manager, dialog)
                        if (playNowView != null) {
                            playNowView.setOnClickListener(listener)
                        }
                        if (addToQueueView != null) {
                            addToQueueView.setOnClickListener(listener)
                        }
                        dialog.show()
                    }
                }
            }
            // Passes the manager, the dialog and the clicked view on to
            // BrightcoveCastMediaManager.b.
            5 -> { BrightcoveCastMediaManager.b(first as BrightcoveCastMediaManager, second as AlertDialog, view) }
            // The clicked device item goes straight to the adapter's listener.
            6 -> { (first as BLEDeviceScannerResultsAdapter).listener.onDeviceClicked(second as DeviceItem) }
            7 -> {
                val list: ClubFinderList = (first as ClubFinderListItemViewHolder).clubFinderList
                val item = second as ClubFinderListItem
                // Reading the lateinit bus throws when it has not been injected yet.
                list.bus
                val clicked = ClubFinderListItemClicked(item)
                // The click event is posted on the club finder's item-click flow within the list's
                // lifecycleScope, so posting is tied to the list's lifecycle.
                CoroutineBus.post(ClubFinderBus.itemClickedFlow, clicked, list.lifecycleScope)
            }
            8 -> {
                SelectableOutlinedImageButton.handleClick(
                    first as SelectableOutlinedImageButton,
                    second as SelectableOutlinedImageButton.OnCheckChangedListener,
                )
            }
            // Kinds 9 to 11 pass the annotation's OnClick, the annotation view and the clicked
            // view on to that view class's static a.
            9 -> { AnnotationImageView.a(first as OnClick, second as AnnotationImageView, view) }
            10 -> { AnnotationTextView.a(first as OnClick, second as AnnotationTextView, view) }
            11 -> { AnnotationTransparentView.a(first as OnClick, second as AnnotationTransparentView, view) }
            // Rebuilds the workout filter from the collection's three settings and stores it on
            // the presenter. It then makes every filter option's selection match the new filter
            // before reporting the change.
            12 -> {
                val model = first as WorkoutCollectionViewModel
                val previouslyPlanned = model.previouslyPlanned
                val createdByMe = model.createdByMe
                val goals: List<Goal> = model.goals
                val filter = WorkoutFilter(createdByMe = createdByMe, goals = goals, previouslyPlanned = previouslyPlanned)
                val presenter: WorkoutOverviewPresenter = (second as WorkoutOverviewActivity).presenter
                presenter.workoutFilter = filter
                val creatorOptions: List<BottomSheetFilterOptionItem> = presenter.creatorOptions
                // Only the CREATED_BY_ME option can stay selected, and only when the filter has
                // createdByMe set; every other creator option is cleared.
                for (item in creatorOptions) {
                    item.isSelected = item.id == CreatorFilterType.CREATED_BY_ME.id && filter.createdByMe
                }
                for (item in presenter.previouslyPlannedOptions) {
                    item.isSelected =
                        item.id == PreviouslyPlannedFilterType.PREVIOUSLY_PLANNED.id && filter.previouslyPlanned
                }
                for (item in presenter.goalOptions) {
                    // An option is selected exactly when some goal in the filter shares its id.
                    // For example, goals with ids 3 and 7 select options 3 and 7 and clear all the
                    // rest.
                    item.isSelected = filter.goals.firstOrNull { it.id == item.id } != null
                }
                // This runs last, once the stored filter and all three option lists agree.
                presenter.onFilterChanged()
            }
            13 -> { (first as BottomMenu).listener.onMenuItemClicked(second as MenuItem) }
            else -> {
                // Any kind other than 0 to 13 ends up here and expects a ChallengeCallback with a
                // Challenge.
                val challenge = second as Challenge
                (first as ChallengeCallback).invoke(challenge)
            }
        }
    }
}

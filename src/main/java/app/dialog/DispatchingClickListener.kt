/*
 * Routes one View click to one of many handlers, picking the branch by the integer caseId fixed at
 * construction and casting the stored target to the type that branch expects. One listener class
 * serves many screens, dialogs, cards and view holders, so each instance pairs one caseId with one
 * target, and neither can change afterwards. That pairing is a precondition: a target of the wrong
 * type for its caseId fails with ClassCastException only when the click happens. Most branches
 * hand the click straight to a presenter, navigator, listener or activity on the target, and a few
 * read the target's state at click time.
 */
package app.dialog

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import com.google.android.material.datepicker.MaterialDatePicker
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalendarDayViewHolder
import velrato.android.common.presentation.widget.dialog.base.SingleButtonDialog
import velrato.android.common.presentation.widget.userProfile.EditNameDialog
import velrato.android.common.presentation.widget.userProfile.EditUserEmailDialog
import velrato.android.features.devices.presentation.widget.bleScanner.BLEDeviceScannerDialog
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.progress.presentation.screen.overview.metrics.view.ProgressMetricsFragment
import velrato.android.features.progress.presentation.widget.bodycomposition.card.view.BodyCompositionCard
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.CoachClientNoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubFlexibleSchedule
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProStatusCard
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.presentation.widget.dialog.upgradeplan.UpgradeMembershipDialog
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationItemView

/**
 * Click listener that dispatches the click to [target], handled according to [caseId].
 */
class DispatchingClickListener(
    val target: Any,
    val caseId: Int
) : View.OnClickListener {

    /**
     * Cases 0 through 28 each have their own branch, and every other value, including negatives,
     * falls through to the NavigationItemView branch at the end; for example, caseId 29 needs a
     * NavigationItemView target.
     */
    override fun onClick(view: View) {
        when (caseId) {
            0 -> {
                // The target must be a no-argument function, and
                // CustomDialogFragment.runClickAction receives both the clicked view and that
                // function.
                CustomDialogFragment.runClickAction(view, target as () -> Unit)
            }

            1 -> {
                // Here the dialog is passed first and the view second, the reverse of the argument
                // order in case 0.
                CustomDialogFragment.onCloseClicked(target as CustomDialogFragment, view)
            }

            // The click is forwarded by calling performClick on btnAddMetric, so whatever listener
            // that button has runs as if the user had tapped it.
            2 -> {
                (target as ProgressMetricsFragment).binding.btnAddMetric.performClick()
            }

            3 -> {
                (target as ChallengeOverviewActivity).finish()
            }

            4 -> {
                // The dialog is dismissed before the intent is built from the navigator's host
                // activity and started.
                val dialog = target as UpgradeMembershipDialog
                dialog.dialogView.dismiss()
                val navigator = dialog.navigator
                val intent = CoachMembershipActivity.constructIntent(navigator.getHostActivity())
                navigator.startIntent(intent)
            }

            5 -> {
                // Makes and stores the barcode, or shows why not (CheckInBarcodeCreatePresenter.createBarcode).
                (target as CheckInCheckInBarcodeCreateActivity).presenter.createBarcode()
            }

            6 -> {
                val calendar = target as CalendarDayViewHolder
                // The selected flag is read at click time, so the same holder calls a different
                // bus function once its day becomes selected.
                if (calendar.selected) {
                    CalendarPageBus.onSelectedDayClicked(calendar.bus, calendar.day)
                } else {
                    CalendarPageBus.onDayClicked(calendar.bus, calendar.day)
                }
            }

            7 -> {
                // The body composition overview is opened through the navigator held by the card's
                // presenter.
                val navigator = (target as BodyCompositionCard).presenter.navigator
                navigator.openBodyCompositionOverview()
            }

            8 -> {
                // The target must be a NavDirections, and the clicked view is passed along with
                // it.
                Navigation.a(target as NavDirections, view)
            }

            9 -> {
                (target as CheckInBarcodesActivity).presenter
                    .showDeleteCheckinBarcodeWarningDialog()
            }

            // The progress overview is opened with a null argument.
            10 -> {
                (target as ProgressCard).presenter.progressNavigator.openProgressOverview(null)
            }

            11 -> {
                val activity = target as ClubDetailActivity
                activity.presenter.onActionClicked()
            }

            12 -> {
                // Switches the picker between its two input modes
                val picker = target as MaterialDatePicker<*>
                picker.c0.isEnabled = picker.F().O0()
                picker.a0.toggle()
                // A value of 1 becomes 0, and any other value, not only 0, becomes 1.
                picker.P = if (picker.P != 1) 1 else 0
                picker.J(picker.a0)
                picker.I()
            }

            // Unlike case 0, the target is a one-argument function and receives the clicked view.
            13 -> {
                (target as (View) -> Unit).invoke(view)
            }

            14 -> {
                val dialog = target as SingleButtonDialog
                // The dialog passes itself as the argument to its own onButtonClicked.
                dialog.onButtonClicked(dialog)
            }

            15 -> {
                (target as EditNameDialog).dialogFactory
            }

            16 -> {
                val dialog = target as EditUserEmailDialog
                val email = dialog.binding.emailInput.text.toString()
                if (email.isNotEmpty()) {
                    EmailValidator.isValid(email)
                }
                dialog.userMapper
            }

            // Because of the safe call, nothing happens when the scanner dialog has no listener.
            17 -> {
                (target as BLEDeviceScannerDialog).listener?.onCancelClicked()
            }

            18 -> {
                (target as ClubSharingButton.Listener).onShareClicked()
            }

            19 -> {
                val holder = target as ActivityListItemViewHolder
                val listener = holder.itemClickListener
                // With no listener the click does nothing; with a listener, boundItem must be
                // non-null or the !! throws a NullPointerException.
                if (listener != null) {
                    val item = holder.boundItem!!
                    listener.onItemClicked(item)
                }
            }

            // Pops the top entry of the activity's fragment back stack; when the stack is empty,
            // nothing is popped.
            20 -> {
                (target as ClubFinderActivity).supportFragmentManager.popBackStack()
            }

            // Forwards the click to btnOpenCalendar through performClick, the same way case 2
            // does.
            21 -> {
                (target as CoachClientNoteOverviewFragment).binding.btnOpenCalendar.performClick()
            }

            // The schedule's activity must be a non-null AppCompatActivity, or the cast throws
            // before finish is called.
            22 -> {
                ((target as ClubFlexibleSchedule).activity as AppCompatActivity).finish()
            }

            23 -> {
                ((target as ClubWebSchedule).activity as AppCompatActivity).finish()
            }

            24 -> {
                val binding = target as ExploreSearchHeaderItemViewHolder
                // The type of the bound header item tells the listener which result section to
                // show in full.
                binding.listener.onShowAllClicked(binding.item.type)
            }

            25 -> {
                val holder = target as ExploreSearchResultItemViewHolder
                val listener = holder.listener
                // Unlike the header holder in case 24, this holder's listener may be null, and a
                // null listener makes the click do nothing.
                if (listener != null) {
                    val item = holder.item
                    listener.onSearchResultClicked(item)
                }
            }

            // Timestamp.now() is evaluated when the click happens, so the browser gets the click
            // time, together with a null first argument.
            26 -> {
                (target as WorkoutHistoryActivity).presenter.navigator
                    .openWorkoutBrowser(null, Timestamp.now())
            }

            27 -> {
                val presenter = (target as ClubMemberProStatusCard).presenter
                val presenterView = presenter.view
                val client = presenter.client
                // A null localMemberId throws a NullPointerException here, so no activity is
                // started for a client without one.
                val longValue = client.localMemberId!!
                // Both context reads come from the presenter's view; one builds the intent and the
                // other starts it.
                val context = presenterView.context
                val context1 = presenterView.context
                val intent = Intent(context1, ClubMemberProDetailActivity::class.java)
                // The member id travels to ClubMemberProDetailActivity under the key
                // extra_local_member_id.
                intent.putExtra("extra_local_member_id", longValue)
                context.startActivity(intent)
            }

            28 -> {
                val holder = target as NavigationFabItemHolder
                // The holder only notifies its listener and passes no item or position.
                holder.listener.onHolderClicked()
            }
            else -> {
                // Reached for any caseId outside 0 to 28; it tracks an analytics event and then
                // notifies the listener.
                val itemView = target as NavigationItemView
                val builder = AnalyticsParameterBuilder(null)
                val event = AnalyticsParameterEvent.CONTENT_NAME
                val resources = itemView.resources
                val item = itemView.item
                // The content name is the item's localized title, resolved from item.titleId
                // through the view's resources.
                val string = resources.getString(item.titleId)
                builder.addParameter(event, string)
                builder.addParameter(AnalyticsParameterEvent.TARGET_SCREEN, item.analyticsScreen.screenName)
                // The event is tracked before onNavigationItemClicked, so every navigation click
                // is recorded first, with the item's title and its target screen name.
                itemView.analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_FAB_NAVIGATION_ITEM_CLICKED, builder)
                itemView.listener.onNavigationItemClicked(item)
            }
        }
    }
}

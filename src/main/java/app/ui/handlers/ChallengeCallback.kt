/*
 * Serves as one callback for many unrelated screens: each type value casts target to a different
 * view, presenter, fragment or map and runs that screen's handler. The invocation argument value
 * is read only by types 2, 7, 11 and 12, and each of them casts it to the type that handler
 * expects. Every type returns Unit except 12, which returns formatted text. Pairing a type with a
 * target of another class throws ClassCastException at the first cast.
 */
package app.ui.handlers

import android.view.View
import androidx.appcompat.widget.PopupMenu
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.ibanvalidation.IbanValidationRequester
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineItemImage
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.search.ActivityBrowserSearchMoreDelegateAdapter
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter.CoachClientPerformancePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.presentation.widget.bottomsheet.HealthConnectPromotionBottomSheetFragment
import velrato.android.virtuagym.presentation.widget.bottomsheet.NotifyBottomSheetFragment
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.view.ActivityLibraryCard
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import velrato.android.virtuagym.pro.duplex.R
import menus.MenuItemClickListener
import java.util.LinkedHashMap

/**
 * Shared callback whose behaviour is selected by [type]; [target] is the object the selected handler acts on.
 */
class ChallengeCallback(val target: Any?, val type: Int) : Function1<Any?, Any> {

    /**
     * All casts are unchecked at construction, so a wrong target or value surfaces only when the
     * callback is invoked.
     */
    override fun invoke(value: Any?): Any {
        when (type) {
            0 -> {
                val presenter = (target as CoachClientAccountFragment).presenter
                // When connected, the unsubscribe prompt is shown; otherwise a message dialog
                // built from the fragment's own dialog factory shows the network-required error
                // instead.
                if (presenter.networkDetector.isConnected()) {
                    presenter.view.showUnsubscribePromptDialog()
                } else {
                    val fragment = presenter.view
                    val dialogFactory = fragment.dialogFactory
                    val string = fragment.getString(R.string.error_action_requires_network)
                    dialogFactory.createMessageDialog(string).show()
                }
            }
            1 -> {
                val holder = target as StreamItemBaseViewHolder
                // The popup is anchored to the holder's options button and inflated from the
                // report menu, and the report item is then forced visible whatever the menu file
                // sets.
                val menu = PopupMenu(holder.itemView.context, holder.menuAnchor.optionsButton)
                menu.menuInflater.inflate(R.menu.menu_report_item, menu.menu)
                menu.menu.findItem(R.id.menu_report).isVisible = true
                val blockUserItem = menu.menu.findItem(R.id.menu_block_user)
                // Fails when userDetails has not been injected yet
                holder.userDetails
                // The block-user item's visibility comes from a static check on UserDetails, not
                // from the holder's instance.
                blockUserItem.isVisible = UserDetails.isAppleTestAccount()
                // Menu clicks go back to the same holder through a MenuItemClickListener built
                // with selector 3.
                menu.setOnMenuItemClickListener(MenuItemClickListener(holder, 3))
                menu.show()
            }
            // Type 2 requires value to be an IbanValidationResponse and hands it unchanged to the
            // presenter.
            2 -> (target as ClientBankInfoPresenter).onIbanValidated(value as IbanValidationRequester.IbanValidationResponse)
            3 -> (target as WeekPagerDayView).listener.onDayClicked()
            4 -> {
                val image = target as ActivityPlayerTimelineItemImage
                image.itemListener.onItemClicked(image.activityInfo)
            }
            5 -> (target as ActivityPlayerTimelineView).listener.onTimelineClicked()
            // Type 6 only stops the swipe-refresh indicator; value is ignored.
            6 -> (target as CoachClientCoachingFragment).binding.swipeRefreshLayout.isRefreshing = false
            7 -> {
                val timestamp = value as Timestamp
                val activity = target as ScheduleWorkoutActivity
                // The timestamp is assigned before updateSelectedDate runs, so any read of
                // selectedTimestamp inside that call sees the new date.
                activity.selectedTimestamp = timestamp
                activity.updateSelectedDate()
            }
            8 -> {
                val fragment = target as HealthConnectPromotionBottomSheetFragment
                // The sheet is dismissed first, then the connection overview opens filtered to
                // external connections with a push-in-from-right transition.
                fragment.dismiss()
                val navigator = fragment.navigator
                val filter = ConnectionListFilterItem.ConnectionFilter.EXTERNAL_CONNECTIONS
                val activity = navigator.activity
                navigator.startActivity(
                    ConnectionOverviewActivity.createIntent(activity, filter),
                    ActivityTransition.PUSH_IN_FROM_RIGHT
                )
            }
            9 -> (target as NotifyBottomSheetFragment).dismiss()
            10 -> {
                val activity = (target as ActivityBrowserSearchMoreDelegateAdapter.ViewHolder).listener.activity
                // The hosting activity's own intent is rewritten and initFromIntent re-run, so it
                // re-initialises as if launched with the search bar enabled, cardio only and
                // GPS-trackable filtering off; the extras must be set before initFromIntent reads
                // them.
                activity.intent.putExtra("extra_enable_search_bar", true)
                activity.intent.putExtra("extra_show_gps_trackable_only", false)
                activity.intent.putExtra("extra_show_only_of_type_cardio", true)
                activity.initFromIntent()
                activity.binding.searchBar.expand()
                val presenter = activity.presenter
                // The presenter's items are reset before loading so the reload starts from an
                // empty list under the new filters.
                presenter.resetItems()
                presenter.loadItems()
            }
            11 -> {
                val challenge = value as Challenge
                val presenter = (target as ChallengeCard).presenter
                presenter.navigator.openChallenge(challenge, false)
            }
            12 -> {
                val zone = value as HeartRateZone
                // Type 12 treats target as a map from zone to percentage: a zone mapped to 35
                // gives "35 %", and a missing key or null value gives "0 %".
                val percentage = (target as LinkedHashMap<*, *>)[zone] as Int?
                return "${percentage ?: 0} %"
            }
            // The presenter's view is cast to the concrete fragment to reach onSyncFailed.
            13 -> ((target as CoachClientPerformancePresenter).view as CoachClientPerformanceFragment).onSyncFailed()
            else -> {
                // Any type outside 0 to 13, negatives included, lands here and must have an
                // ActivityLibraryCard target.
                val presenter = (target as ActivityLibraryCard).presenter
                // The browser is opened with a planned timestamp of now, marked as from the
                // library, with editing and adding allowed.
                val builder = ActivityFlowConfig.Builder()
                builder.plannedTimestamp = Timestamp.Factory.now()
                builder.fromLibrary = true
                builder.allowEdit = true
                builder.allowAdd = true
                val config = builder.build()
                presenter.navigator.openActivityBrowser(null, false, config)
            }
        }
        // Reached by every type except 12, which returns its text early.
        return Unit
    }
}

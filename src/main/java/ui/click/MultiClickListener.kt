/*
 * Provides one View.OnClickListener per click target, each holding a reference to the widget, view
 * holder, fragment or activity it acts on and ignoring the clicked View. Most subclasses forward
 * straight to a method on that target or its presenter. The view holder listeners publish an event
 * built from the adapter position or the bound item onto a bus. The explore card listener tracks
 * an analytics event and then opens the activity browser. Each listener keeps its target reachable
 * for as long as the listener itself stays registered.
 */
package ui.click

import android.content.Intent
import android.view.View
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.widget.dialog.confirmationpro.ConfirmationProDialog
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.common.presentation.widget.tabtip.TipCard
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.explore.view.ActivitiesExploreCard
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryListItemView
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemViewHolder
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard

internal sealed class MultiClickListener : View.OnClickListener {

    class ClickFeatureCollectionImages(private val target: VideoWorkoutCollectionWidget) : MultiClickListener() {
        override fun onClick(v: View?) {
            target.handleClick()
        }
    }

    class ClickProConfirmationOk(private val target: ConfirmationProDialog) : MultiClickListener() {
        override fun onClick(v: View?) {
            // The listener is notified before dismiss() is called, so it receives the dialog while
            // it is still open.
            target.listener.onOkClicked(target.dialog)
            target.dismiss()
        }
    }

    class ClickQrScannerClose(private val target: QrCodeGeneratorActivity) : MultiClickListener() {
        override fun onClick(v: View?) {
            target.finish()
        }
    }

    class ClickRefreshMemberships(private val target: ClubSwitcherActivity) : MultiClickListener() {
        override fun onClick(v: View?) {
            // Each click passes a new empty list to openClubFinder.
            target.presenter.navigator.openClubFinder(arrayListOf())
        }
    }

    class Velrato_common_ClickableRoundedCornersInputEditText(private val target: RoundedCornersInputEditText) : MultiClickListener() {
        override fun onClick(v: View?) {
            target.handleClick()
        }
    }

    class DummyEquipmentClickHandler(private val target: ActivityBrowserActivity) : MultiClickListener() {
        override fun onClick(v: View?) {
            // Routes through the presenter's view rather than calling the activity directly.
            target.presenter.view.handleClick()
        }
    }

    class FilterApplyButtonClickHandler(private val target: BottomSheetFilterOptionFragment) : MultiClickListener() {
        override fun onClick(v: View?) {
            target.dismiss()
        }
    }

    class OnCustomDateClickListener(private val target: TrainingSummaryListItemView) : MultiClickListener() {
        override fun onClick(v: View?) {
            target.handleClick()
        }
    }

    class SelectIndexOnClickListener(private val target: ActivityHistoryGraphItemViewHolder) : MultiClickListener() {
        override fun onClick(view: View?) {
            // The adapter position is read on each click, so the event carries the holder's
            // position at the moment of the click rather than at bind time.
            val event = ActivityHistoryGraphItemViewHolder.GraphItemClicked(clickedAdapterPosition = target.adapterPosition)
            // The third argument is null here, while OpenProfilePicker passes the presenter's
            // lifecycleScope in the same slot.
            target.activityHistoryBus.publish(ActivityHistoryBus.graphItemClicked, event, null)
        }
    }

    class SelectUser(private val target: UserListItemViewHolder) : MultiClickListener() {
        override fun onClick(v: View?) {
            // Publishes whatever item the holder has bound when the click happens.
            target.userListBus.publish(UserListBus.itemClicked, target.item, null)
        }
    }

    class SelectIndexOnClickListener1(private val target: ActivityHistoryListItemViewHolder) : MultiClickListener() {
        override fun onClick(view: View?) {
            // Mirrors SelectIndexOnClickListener but builds a list event and publishes it on
            // ActivityHistoryBus.listItemClicked.
            val event = ActivityHistoryListItemViewHolder.ListItemClicked(clickedAdapterPosition = target.adapterPosition)
            target.activityHistoryBus.publish(ActivityHistoryBus.listItemClicked, event, null)
        }
    }

    class SearchButtonClickHandler(private val target: FixedSearchBar) : MultiClickListener() {
        override fun onClick(v: View?) {
            target.handleClick()
        }
    }

    class UpdatePeopleCount(private val target: ClientBasicInfoFragment) : MultiClickListener() {
        override fun onClick(v: View?) {
            // Only advances the fragment's presenter through onNextClicked and changes nothing
            // else.
            target.presenter.onNextClicked()
        }
    }

    class SecondsCounter_onClick(private val target: SecondsCounter) : MultiClickListener() {
        override fun onClick(v: View?) {
            target.handleClick()
        }
    }

    class EditIntake(private val target: IntakeCard) : MultiClickListener() {
        override fun onClick(v: View?) {
            target.openEditor()
        }
    }

    class OpenActivityDiscoverClickHandler(private val target: ActivitiesExploreCard) : MultiClickListener() {
        override fun onClick(view: View?) {
            // The analytics tracking runs first, then the navigation, and both go through the
            // card's presenter.
            val cardPresenter = target.cardPresenter
            val parameters = AnalyticsParameterBuilder(null)
            // The content type is fixed to "activity" for every click from this card.
            parameters.add(AnalyticsParameterEvent.CONTENT_TYPE, "activity")
            cardPresenter.analyticsInteractor.track(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, parameters)
            val flowConfigBuilder = ActivityFlowConfig.Builder()
            // The timestamp is taken at click time, so each opened browser flow carries the moment
            // it was started.
            flowConfigBuilder.timestamp = Timestamp.Factory.now()
            flowConfigBuilder.fromExplore = true
            flowConfigBuilder.showAll = true
            val flowConfig = flowConfigBuilder.build()
            // The arguments are positional and include several Booleans in a row, so swapping two
            // of them would still compile and silently change the browser's behaviour.
            // browserOption is read from the card's view on each click.
            cardPresenter.navigator.openActivityBrowser(null, true, true, true, false, cardPresenter.view.browserOption, true, flowConfig)
        }
    }

    class OpenActivityDiscoverClickHandler1(private val target: TipCard) : MultiClickListener() {
        override fun onClick(view: View?) {
            target.handleClick()
        }
    }

    class RecordBrandStone(private val target: BrandAwareToggleOption) : MultiClickListener() {
        override fun onClick(v: View?) {
            // onClick is nullable, so a click does nothing until a callback has been assigned.
            target.onClick?.invoke()
        }
    }

    class OpenProfilePicker(private val target: CoachUserProfileCard) : MultiClickListener() {
        override fun onClick(v: View?) {
            val presenter = target.presenter
            // Unit is the payload because opening the picker needs no data, and the presenter's
            // lifecycleScope goes with it.
            presenter.profilePickerBus.publish(ProfilePickerBus.openPicker, Unit, presenter.lifecycleScope)
        }
    }
}

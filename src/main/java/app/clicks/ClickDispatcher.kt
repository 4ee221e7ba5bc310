/*
 * Routes clicks from many unrelated screens through one listener: each instance pairs a target
 * object with an integer kind, and onClick casts the target to the type that kind expects before
 * running that screen's action. The actions take a few shapes: publishing an event on a
 * CoroutineBus, starting an activity through a presenter's navigator, flipping presenter or item
 * state and then refreshing the view, or handing a view holder's item to its listener. The kind
 * and target must be created as a matching pair, because each branch casts with `as` and a
 * mismatch throws ClassCastException when the user taps. Kinds 0 to 28 have their own branches,
 * and any other value falls to the last branch, which expects a progress detail list view holder.
 */
package app.clicks

import android.app.Activity
import android.content.Intent
import android.view.View
import callbacks.WorkoutCompletedAction
import velrato.android.common.data.CoroutineBus
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentAdapter
import velrato.android.features.connections.presentation.navigation.NavigatorConnections
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.features.connections.presentation.screen.devicesconnections.DevicesConnectionsWidget
import velrato.android.features.habits.presentation.bottomsheet.HabitIntroductionDialog
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitWeekAddItemDelegateAdapter
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment
import velrato.android.features.progress.presentation.bodycomposition.view.list.BodyCompositionListViewHolder
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailListItemDelegateAdapter
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarDayViewHolder
import velrato.android.ui.activity.presentation.widget.musclegroup.view.RotatingSelectMuscleGroupView
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.CoachClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DiaryDetailDispatcher
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayEmptyDelegateAdapter
import velrato.android.virtuagym.presentation.screen.groupsearch.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.groupsearch.view.GroupSearchActivity
import velrato.android.virtuagym.presentation.screen.groupsearch.view.SearchGroupsItemAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view.WorkoutsLibraryCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.pro.duplex.R

/** Shared click listener; [kind] selects which handler runs for [target]. */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * Runs the action for this listener's kind. The view argument plays no part in choosing or
     * running it, so one instance behaves the same whatever view it is attached to.
     */
    override fun onClick(view: View?) {
        // Each branch re-reads target with its own cast, so the type check happens at click time,
        // not when the listener is built.
        when (kind) {
            0 -> {
                val t = target as ActivityCalendarDayViewHolder
                // Posts the tapped holder's day on the calendar page bus, so whoever collects that
                // bus reacts to the date, not to the view holder itself.
                CoroutineBus.publish(ActivityCalendarPageBus.events, t.day, null)
            }
            1 -> {
                val widget = target as DevicesConnectionsWidget
                val navigator: NavigatorConnections = widget.presenter.navigator
                // The overview intent is built from the navigator's own activity and then started
                // with the push-from-right transition, so the new screen slides in from the right.
                val intent = ConnectionOverviewActivity.createIntent(navigator.activity, null)
                navigator.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
            2 -> {
                val v = target as RotatingSelectMuscleGroupView
                val p = v.presenter
                // The flag is flipped first and the view is then matched to the new value. For
                // example, false becomes true and showSelection runs, and a second tap returns it
                // to false and hideSelection runs.
                val nowSelected = !p.isMuscleSelected
                p.isMuscleSelected = nowSelected
                if (nowSelected) {
                    p.view.showSelection()
                } else {
                    p.view.hideSelection()
                }
            }
            3 -> {
                val card = target as WorkoutsLibraryCard
                // Opens the workouts screen anchored at the current moment from
                // Timestamp.Factory.now().
                card.presenter.navigator.openWorkouts(null, Timestamp.Factory.now())
            }
            4 -> {
                // The continue button's step is the picker's own (SelectCoachClientPresenter).
                (target as SelectCoachClientActivity).presenter.onContinueClick()
            }
            5 -> {
                val video = target as ActivityVideoView
                val p = video.presenter
                // The event is tracked before the branch, so every tap is logged whether it starts
                // or pauses the video.
                p.trackEvent("onVideoFrameClicked")
                if (p.isPaused) {
                    // A paused video resumes through startPlayback(true). Otherwise the tap pauses
                    // it.
                    p.startPlayback(true)
                } else {
                    p.pausePlayback()
                }
            }
            6 -> {
                // The target is itself a callable action, and the branch only invokes it.
                val navigate = target as WorkoutCompletedAction
                navigate.invoke()
            }
            7 -> {
                val navigate = target as WorkoutCompletedAction
                navigate.invoke()
            }
            8 -> {
                val fragment = target as CoachHomeClientListFragment
                val nav: Navigator = fragment.presenter.navigator
                // Starts the membership screen through the coach navigator without passing a
                // transition argument.
                nav.startActivity(CoachMembershipActivity.constructIntent(nav.activity))
            }
            9 -> {
                val card = target as CoachProductsCard
                // The tap only asks the products card's presenter to run loadData.
                card.presenter.loadData()
            }
            10 -> (target as RegisterCoachBasicInfoFragment).presenter.onContinueClicked()
            11 -> {
                val card = target as ChallengeExploreCard
                val presenter = card.presenter
                // The parameters carry content type "challenge". Kind 13 sends the same event with
                // "class", so one analytics event covers both explore cards.
                val params = AnalyticsParameterBuilder(null)
                params.add(AnalyticsParameterEvent.CONTENT_TYPE, "challenge")
                // Tracking runs before navigation, so the click is recorded before the challenges
                // screen opens.
                presenter.analyticsInteractor.track(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, params)
                presenter.navigator.openChallenges(null)
            }
            12 -> {
                val fragment = target as RegisterCoachSurveyFragment
                fragment.presenter.registerNewCoachBus
                // Unit is posted as a bare signal on the survey events stream, and the subscriber
                // gets no payload to inspect.
                CoroutineBus.publish(RegisterNewCoachBus.surveyEvents, Unit, null)
            }
            13 -> {
                val card = target as EventExploreCard
                val presenter = card.presenter
                val params = AnalyticsParameterBuilder(null)
                params.add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
                presenter.analyticsInteractor.track(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, params)
                presenter.navigator.openClasses()
            }
            14 -> {
                // This kind never reads target. It only posts Unit on the workout bus.
                CoroutineBus.publish(WorkoutBus.events, Unit, null)
            }
            15 -> {
                val holder = target as WorkoutPreviewViewHolder
                val l = holder.listener
                // The listener is nullable, and when it is null the tap does nothing.
                if (l != null) {
                    val item = holder.item
                    l.onClick(item)
                }
            }
            16 -> {
                val dialog = target as HabitIntroductionDialog
                val l = dialog.listener
                // When a listener is set, the dialog's underlying Dialog from getDialog() is
                // passed to onOkClicked. When none is set, the tap is ignored.
                if (l != null) {
                    val d = dialog.getDialog()
                    l.onOkClicked(d)
                }
            }
            17 -> {
                val activity = target as DiaryActivity
                val p = activity.presenter
                // The start date, the end date and the loaded day are each set from their own
                // now() call, so the diary range collapses onto the current moment before loadDay
                // runs.
                p.startDate = Timestamp.Factory.now()
                p.endDate = Timestamp.Factory.now()
                val today = Timestamp.Factory.now()
                p.loadDay(Timestamp.Factory.now(), null)
            }
            18 -> {
                val card = target as NutritionHistoryCard
                val nav = card.presenter.foodAppNavigator
                // The tap hands off to the food app navigator and does nothing else.
                nav.openFoodApp()
            }
            19 -> {
                val holder = target as DiaryDayEmptyDelegateAdapter.ViewHolder
                val l = holder.listener
                val d = holder.item
                // Passes the holder's empty-day item straight to its listener.
                l.onEmptyDayClicked(d)
            }
            20 -> {
                val holder = target as HabitWeekAddItemDelegateAdapter.ViewHolder
                // The habits navigator is reached through the holder's host widget's presenter,
                // and the habit library is then pushed in from the right.
                val widget = holder.host.widget
                val nav: NavigatorHabits = widget.presenter.navigator
                val intent = Intent(nav.activity, HabitLibraryActivity::class.java)
                nav.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
            21 -> {
                val activity = target as GroupSearchActivity
                // This branch only switches the binding's refresh layout into its refreshing
                // state, and makes no other call.
                activity.getBinding().refreshLayout.setRefreshing(true)
            }
            22 -> {
                val holder = target as SearchGroupsItemAdapter.ViewHolder
                val item = holder.item
                // Posts the tapped group item on the search groups bus for its subscribers.
                CoroutineBus.publish(SearchGroupsBus.events, item, null)
            }
            23 -> {
                val fragment = target as CustomHomeScreenFragment
                // The tap is forwarded unchanged to the home screen presenter's onChangeClicked.
                fragment.presenter.onChangeClicked()
            }
            24 -> {
                val fragment = target as BodyCompositionFragment
                val p = fragment.presenter
                // Only tracks the "weight" event through the presenter, with no navigation here.
                p.trackEvent("weight")
            }
            25 -> {
                val dispatcher = target as DiaryDetailDispatcher
                // The target is a callable dispatcher, and the branch only invokes it.
                dispatcher.invoke()
            }
            26 -> {
                val clubView = target as AccountClubView
                val p = clubView.presenter
                val nav: Navigator = p.navigator
                // Starts the club switcher through the navigator's transition-aware start, passing
                // 27 and the push-from-right transition along with the intent.
                nav.startActivityWithTransition(
                    Intent(nav.activity, CoachClubSwitcherActivity::class.java),
                    27,
                    ActivityTransition.PUSH_IN_FROM_RIGHT,
                )
            }
            27 -> {
                val holder = target as BodyCompositionListViewHolder
                val l = holder.listener
                val item = holder.item
                // Passes the holder's current item to its listener's onClick.
                l.onClick(item)
            }
            28 -> {
                val holder = target as FilterEquipmentAdapter.ViewHolder
                val l = holder.listener
                val item = holder.item
                val p = l.fragment.presenter
                val currentSetup = p.setup
                val currentType = EquipmentFilterSetup.SelectionType.SINGLE
                // In single-selection mode, tapping the selected item clears it. Tapping any other
                // item selects only that one. For example, with A selected among A, B and C,
                // tapping B leaves only B selected, and tapping B again leaves nothing selected.
                if (currentSetup.selectionType == currentType) {
                    if (item.isSelected) {
                        item.isSelected = false
                    } else {
                        for (opt in p.filterOptions) {
                            // Comparing ids on every option also clears the previously selected
                            // one, so at most one option stays selected.
                            opt.isSelected = opt.id == item.id
                        }
                    }
                    // The list is redrawn before the presenter's single-selection update runs, and
                    // the multi branch keeps the same order.
                    p.view.updateList()
                    p.updateSingleSelection()
                } else {
                    // In multi-selection mode only the tapped item flips, and the other options
                    // keep their state.
                    item.isSelected = !item.isSelected
                    p.view.updateList()
                    p.updateMultiSelection()
                }
            }
            else -> {
                // Any kind outside 0 to 28 lands here, so the target must be a progress detail
                // list view holder.
                val holder = target as ProgressDetailListItemDelegateAdapter.ViewHolder
                val box = holder.binding.checkBox
                val current = box.isChecked
                // Inverts the checkbox from its current value.
                box.isChecked = !current
            }
        }
    }
}

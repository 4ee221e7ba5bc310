/*
 * Gathers many unrelated screen and presenter actions, such as finishing activities, resetting
 * loaders, reading list sizes and formatting dates, behind one integer switch. Each branch casts
 * target to the type that kind expects, so a target of another type throws ClassCastException.
 * Branches that compute a value return it at once, and every other branch falls through to a final
 * Unit.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import androidx.activity.ComponentActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.confirmation.view.ConfirmationView
import velrato.android.compose.util.ReorderableLazyListState
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter.CoachClientPerformancePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.group.overview.presenter.GroupOverviewPresenter
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardActivity
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardViewModel
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerState
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.model.NeoHealthGoSettingsModel
import velrato.android.virtuagym.presentation.screen.onboarding.loading.presenter.LoadingIntakePresenter
import velrato.android.virtuagym.presentation.screen.onboarding.weight.view.WeightIntakeFragment
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileCallback
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.FitnessBodyCompositionFragment
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailState
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorCallbackAction
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamAdapter
import velrato.android.visit_history.screen.visits.VisitDetailActivity
import app.util.UtilityHelpers
import java.text.SimpleDateFormat
import java.util.Locale
import velrato.android.virtuagym.pro.duplex.R

/**
 * Zero-argument callback whose behaviour on [target] is chosen by [kind].
 */
class DiaryDetailDispatcher(
    val target: Any?,
    val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            // Returns a Boolean taken from the mapper's club feature flags instead of performing
            // an action.
            0 -> { return (target as ActivityDiaryDayItemMapper).clubFeatures.isRpeEnabled() }
            1 -> {
                val t = target as GroupOverviewPresenter
                // Puts the screen back into an empty, loading state. No load is started in this
                // branch.
                t.resetPaging(); t.view.clearGroups(); t.view.showLoader()
            }
            2 -> return (target as LimitedDevicesGuardActivity).finish()
            // Opens the store app for the application id read through the localized key
            // primary_club.android_application_id.
            3 -> (target as LimitedDevicesGuardViewModel).navigator.openPlayStoreApp(UtilityHelpers.localize(VelratoAppBase.Companion, "primary_club.android_application_id", ""))
            // Because of the nullable cast, a null target does nothing instead of throwing.
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity.
            4 -> (target as ComponentActivity?)?.finishAffinity()
            5 -> return (target as ImageViewerState).images.size
            6 -> return (target as ImageViewerActivity).finish()
            // Builds and returns a new BluetoothEnabler bound to the model's context on every
            // call, and nothing is cached.
            7 -> return BluetoothEnabler((target as NeoHealthGoSettingsModel).context)
            8 -> (target as LoadingIntakePresenter).view.isLoadingFinished = true
            9 -> (target as WeightIntakeFragment).onNextClicked()
            // The state value is cast to UserProfileState, so it must be non-null and of that type
            // when this runs.
            10 -> return ((target as UserProfileActivity).viewModel.state.value as UserProfileState).tabs.size
            11 -> return (target as EditProfileActivity).finish()
            12 -> (target as EditProfileCallback).invoke()
            13 -> {
                val presenter = target as ScheduleEventDetailPresenter
                // Prefers the id of the loaded event and falls back to the view's stored id when
                // no event is loaded.
                val eventId = presenter.detailView.getEvent()?.eventId ?: presenter.detailView.getEventId()
                // Remote event ids are 24 characters long
                return eventId.length == 24
            }
            14 -> return (target as FitnessSettingsActivity).finish()
            // Defaults to false when there is no stream item or social update, so commenting is
            // off unless it is explicitly allowed.
            15 -> return (target as PostDetailState).streamItem?.socialUpdate?.isCommentingAllowed ?: false
            16 -> (target as WorkoutEditorCallbackAction).invoke()
            17 -> (target as ReorderableLazyListState).onDragCanceled()
            18 -> return (target as VisitDetailActivity).finish()
            19 -> (target as ConfirmationView).hide()
            // The extra must be present and hold a Config. A missing extra makes the non-null cast
            // throw.
            20 -> return (target as VideoWorkoutOverviewActivity).intent.getSerializableExtra("extra_flow_data") as VideoWorkoutOverviewActivity.Config
            // The URL comes from a string resource and is opened through the external devices
            // navigator.
            21 -> (target as FitnessBodyCompositionFragment).navigatorExternalDevices.openUrl(target.getString(R.string.neo_health_onyx_banner_url))
            22 -> return (target as StreamAdapter).items.size
            23 -> return CardioDataCollectionView.createState(target as CardioDataCollectionView)
            24 -> {
                // Formats the activity time as a full month name in the default locale and adds
                // the year only for other years. For example, a date this March gives just the
                // month name, while March of an earlier year gives the month name, a space and the
                // text from Timestamp.formatYear.
                val date = (target as ActivityHistoryListItem).activity.timestamp
                val locale = Locale.getDefault()
                val d = SimpleDateFormat("MMMM", locale).format(date.toDate())
                return if (!date.isCurrentYear()) { "$d ${Timestamp.formatYear(date)}" } else d
            }
            // The action is posted to the scroll view and runs on its message queue no sooner than
            // 100 ms later.
            25 -> (target as AddClientAdvancedInfoFragment).getBinding().scrollView.postDelayed(e_2((target as AddClientAdvancedInfoFragment), 15), 100)
            // Stops the pull-to-refresh spinner first and then reloads the content.
            26 -> { val t = target as CoachClientCoachingFragment; t.getBinding().swipeRefreshLayout.setRefreshing(false); t.reload() }
            // Only the listener is optional. If none is set, nothing happens.
            27 -> (target as CalendarDayPageFragment).getPresenter().view.listener?.onPageReload()
            else -> {
                // Reached for kind 28 and for any other unmatched value, including negative ones.
                val t = target as CoachClientPerformancePresenter
                (t.getView() as CoachClientPerformanceFragment).showLoader()
                val v = t.getView() as CoachClientPerformanceFragment
                // All five cards are reset after the loader is shown and before loadData runs.
                v.getBinding().workoutsCard.reset(); v.getBinding().caloriesCard.reset(); v.getBinding().durationCard.reset(); v.getBinding().weightCard.reset(); v.getBinding().bodyCompositionCard.reset()
                t.loadData()
            }
        }
        // Branches without their own return end here, so the caller receives Unit.
        return Unit
    }
}

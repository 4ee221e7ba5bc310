/*
 * Routes one incoming result to one of several presenter reactions, chosen by the integer type
 * fixed at construction, so one class serves as many different callbacks. Each branch first casts
 * the parameter to the type it expects, so a mismatched value throws ClassCastException before any
 * presenter state changes. The date and plan-day results start suspend work on the presenter's
 * coroutine scope. The rest run synchronously, mostly setting hasChanges, clearing the selection
 * and reloading or rebuilding listItems.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.launch

/**
 * Callbacks of a [TrainingDetailsPresenter], picked by [type].
 */
class TrainingDetailsPresenterCallback(
    val presenter: TrainingDetailsPresenter,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (type) {
            0 -> {
                val toDate = param as Timestamp
                // Moving to the day that is already shown does nothing
                if (!toDate.isSameDay(presenter.diaryDate)) {
                    presenter.coroutineScope.launch {
                        presenter.moveSelectedActivities(toDate)
                    }
                }
            }
            1 -> {
                val planDays = param as List<*>
                // The ids are read before the coroutine starts, so the selection as it is at call
                // time is used. A selected activity with a null localId throws
                // NullPointerException here, and nothing is launched.
                val activityIds = presenter.selectedActivities.map { it.localId!! }
                presenter.coroutineScope.launch {
                    presenter.addActivitiesToFuturePlanDays(planDays, activityIds)
                }
            }
            2 -> {
                val toDate = param as Timestamp
                presenter.coroutineScope.launch {
                    presenter.duplicateSelectedActivities(toDate)
                }
            }
            3 -> {
                // The cast only asserts the payload type; the value itself is not used.
                param as Int
                val message = presenter.resourceRetriever.getContext()
                    .getString(R.string.confirmation_removed_activities_future_plan_days)
                presenter.view.showMessage(message)
                presenter.reload(false)
            }
            4 -> {
                param as List<*>
                presenter.hasChanges = true
                // Only this branch records the select action; branch 7 does the same work without
                // tracking.
                presenter.trackAction("select")
                presenter.clearSelection(0L)
                presenter.reload(false)
            }
            5 -> {
                param as ActivityDiaryDayItem
                presenter.hasChanges = true
                presenter.reload(false)
            }
            6 -> {
                // The nullable cast lets null through, unlike the other list branches.
                param as List<*>?
                presenter.reload(false)
            }
            7 -> {
                param as List<*>
                presenter.hasChanges = true
                presenter.clearSelection(0L)
                presenter.reload(false)
            }
            8 -> {
                param as List<*>
                presenter.clearSelection(0L)
                // Clearing before addAll replaces the items instead of appending to them. The list
                // is rebuilt from presenter.activities without calling reload.
                presenter.listItems.clear()
                presenter.listItems.addAll(presenter.createListItems(presenter.activities))
                presenter.notifyItemsChanged(presenter.listItems)
                presenter.view.refreshItems()
            }
            9 -> {
                param as ActivityDiaryDayItem
                presenter.hasChanges = true
                presenter.reload(false)
            }
            10 -> {
                // The dialog opens only for true, and it is given the current selection count.
                if (param as Boolean) {
                    presenter.view.showAlsoAddToFutureDialog(presenter.selectedActivities.size)
                }
            }
            11 -> {
                param as List<*>
                presenter.hasChanges = true
                presenter.reload(true)
            }
            12 -> {
                param as Int
                presenter.reload(true)
            }
            13 -> {
                param as ActivityDiaryDayItem
                presenter.reload(false)
            }
            14 -> {
                param as SyncWorker.SyncFailure
                presenter.view.showSyncError()
            }
            else -> {
                // Any type outside 0 to 14 lands here, including negative values. Apart from
                // logging the link event, it does the same as branch 8.
                param as List<*>
                presenter.trackEvent(AnalyticsEvent.ACTION_ACTIVITY_LINK)
                presenter.clearSelection(0L)
                presenter.listItems.clear()
                presenter.listItems.addAll(presenter.createListItems(presenter.activities))
                presenter.notifyItemsChanged(presenter.listItems)
                presenter.view.refreshItems()
            }
        }
    }
}

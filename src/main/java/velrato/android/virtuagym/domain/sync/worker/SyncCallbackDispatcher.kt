/*
 * Groups small adapter classes that turn Play Services task listeners, Rx Func1 and Action1, and
 * swipe-refresh callbacks into calls on a captured target. DefaultFunction and DefaultConsumer
 * take an untyped target plus an index. The index alone decides which type the target is cast to,
 * so each index must be paired with a target of the matching type.
 */
package velrato.android.virtuagym.domain.sync.worker

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.compose.emptystate.EmptyStateListFunction
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionOverviewCallback
import velrato.android.features.habits.domain.DomainLambdaDispatcher
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.ActionDispatcher
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.club.switcher.model.ClubSwitcherItem
import velrato.android.virtuagym.presentation.screen.club.switcher.presenter.ClubSwitcherPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CustomAccessFunction
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.ClientAccountFunction
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenterAction
import rx.functions.Action1
import rx.functions.Func1

class SyncCallbackDispatcher {

    /**
     * Runs when the review task completes, whether it succeeded or failed, and records in prefs
     * that rating is done.
     */
    class OnComplete(private val target: FitnessBaseActivity) : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            target.reviewDialogPresenter.onReviewCompleted()
            VelratoAppBase.prefs.putBoolean("app.rate_done", true)
        }
    }

    // The index picks which captured function the value is passed to.
    class DefaultFunction(private val target: Any, private val index: Int) : Func1<Any?, Any?> {
        override fun call(value: Any?): Any? {
            // An index paired with a target of another type fails with ClassCastException, and
            // indexes 9 to 16 also need the value to be a Number. Any index not listed, such as 3,
            // 17 or 30, falls to MedicalInfoPresenterAction.
            return when (index) {
                0, 1 -> (target as ConnectionOverviewCallback).invoke(value)
                2, 7, 12 -> (target as SinglesZipOrFilterFunction).invoke(value)
                4, 5, 6 -> (target as FromBackgroundSyncFunction).invoke(value)
                9, 10, 11 -> (target as FullSyncWorkerCallback).invoke(value as Number)
                13, 14, 15, 16 -> (target as LoginSyncWorkerCallback).invoke(value as Number)
                // The dispatcher's own result is dropped, and true is returned instead.
                18 -> {
                    (target as DomainLambdaDispatcher).invoke(value)
                    true
                }
                21 -> (target as EmptyStateListFunction).invoke(value)
                23 -> (target as CustomAccessFunction).invoke(value)
                26, 28 -> (target as ClientAccountFunction).invoke(value)
                // Index 27 does not invoke the callback and ignores the value. It returns the
                // callback's target cast to CoachClient.
                27 -> (target as ConnectionOverviewCallback).target as CoachClient
                else -> (target as MedicalInfoPresenterAction).invoke(value)
            }
        }
    }

    // The index picks which captured action consumes the value.
    class DefaultConsumer(private val target: Any, private val index: Int) : Action1<Any?> {
        override fun call(value: Any?) {
            // Any index other than 3, 8, 22 and 24 treats the target as an ActionDispatcher.
            when (index) {
                3, 8 -> (target as DomainLambdaDispatcher).invoke(value)
                22 -> {
                    @Suppress("UNCHECKED_CAST")
                    val items = value as List<ClubSwitcherItem>
                    val adapter = (target as ClubSwitcherPresenter).view.adapter
                    // The adapter's items are replaced and the whole data set is reported as
                    // changed, so the list redraws in full.
                    adapter.items = items
                    adapter.notifyDataSetChanged()
                }
                24 -> (target as ConnectionOverviewCallback).invoke(value)
                else -> (target as ActionDispatcher).invoke(value)
            }
        }
    }

    class SwipeLayoutDispatcher(val target: ChallengeDetailActivity) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // A pull-to-refresh asks the presenter for a challenge update sync.
            target
                .mPresenter
                .syncFromUserSwipe(FitnessSyncWorkerType.CHALLENGE_UPDATE_SYNC.type)
        }
    }

    class ConnectionOverviewDispatcher(val target: ConnectionOverviewCallback) : OnSuccessListener<Any?> {
        /**
         * The success value is forwarded to the callback unchanged.
         */
        override fun onSuccess(value: Any?) {
            target.invoke(value)
        }
    }
}

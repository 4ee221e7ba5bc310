/*
 * Adapts callbacks of many screens to RxJava 1 Action1 and Func2, SwipeRefreshLayout refresh,
 * billing purchase updates and an ActivityResult callback, all in one class. The target is held as
 * Any and each method casts it to the type its variant expects, so a target and variant that do
 * not match throw ClassCastException at call time. Each method switches on the same variant but
 * has its own set of values, and any unlisted value falls into that method's else branch. The
 * Func2 and activity result paths ignore the variant.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import velrato.android.common.extensions.observeWorkInfo
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.processing.h
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout


import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionCallback
import velrato.android.activity_core.domain.sync.activitydefinition.PreferenceReader
import velrato.android.common.VelratoAppBase
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingCallback
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.domain.sync.worker.SyncWorkerCallback
import velrato.android.virtuagym.presentation.screen.ant.model.AntModelCallback
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.CoachClientNoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.CoachClientsCallback
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.CoachFeedCallback
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.CoachRegisterCallback
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DiaryDetailModelCallback
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.DiaryDetailPresenterCallback
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsSyncCallback
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.onboarding.healthconnect.view.HealthConnectIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.pro.presenter.ProIntakePresenter
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailCallback
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.WorkoutBrowserCallback


import rx.functions.Action1
import rx.functions.Func2

/**
 * Shared callback for several screens; [variant] selects the behaviour and [target] is the object it acts on.
 */
class MultiActionCallback(
    val target: Any?,
    val variant: Int
) : Action1<Any?>, SwipeRefreshLayout.OnRefreshListener, PurchasesUpdatedListener, Func2<Any?, Any?, Any?>,
    ActivityResultCallback<Any?> {

    /**
     * Forwards o to the callback cast from target and returns that callback's result; any variant
     * not listed is treated as a WorkoutBrowserCallback. This is a plain method, not an override
     * of the implemented interfaces.
     */
    fun map(o: Any?): Any? {
        val target = target
        return when (variant) {
            3 -> (target as SyncWorkerCallback).invoke(o)
            9 -> (target as AntModelCallback).invoke(o)
            10 -> (target as GpsTrackingCallback).invoke(o)
            11 -> (target as DiaryDetailModelCallback).invoke(o)
            12 -> (target as DiaryDetailModelCallback).invoke(o)
            14 -> (target as CoachFeedCallback).invoke(o)
            17 -> (target as CoachFeedCallback).invoke(o)
            22 -> (target as GpsTrackingCallback).invoke(o)
            // Variant 23 discards the callback's return value and always yields true.
            23 -> {
                (target as CoachFeedCallback).invoke(o)
                true
            }
            24 -> (target as AntModelCallback).invoke(o)
            25 -> (target as AntModelCallback).invoke(o)
            26 -> (target as ScheduleEventDetailCallback).invoke(o)
            else -> (target as WorkoutBrowserCallback).invoke(o)
        }
    }

    /**
     * Action1 entry point. Variants 0 and 1 both forward to an ActivateCoachClientHandler, whose
     * own variant picks the branch, so they differ only in the handler passed as target.
     */
    override fun call(o: Any?) {
        val target = target
        when (variant) {
            0 -> {
                (target as ActivateCoachClientHandler).invoke(o)
            }
            1 -> {
                (target as ActivateCoachClientHandler).invoke(o)
            }
            4 -> {
                (target as CoachClientsCallback).invoke(o)
            }
            5 -> {
                // The value must be a Throwable; the cast throws for anything else before the
                // callback runs.
                val e = o as Throwable
                (target as CoachClientsCallback).invoke(e)
            }
            7 -> {
                (target as CoachRegisterCallback).invoke(o)
            }
            8 -> {
                (target as CoachRegisterCallback).invoke(o)
            }
            27 -> {
                (target as GpsTrackingCallback).invoke(o)
            }
            else -> {
                // Fallback for every unlisted variant: o must be a Throwable, and a null message
                // is replaced before it reaches showErrorMessage.
                val e = o as Throwable
                val message = e.message
                val text = message ?: ""
                (target as ScheduleEventDetailPresenter).showErrorMessage(text)
            }
        }
    }

    /**
     * Variant 6 sends one acknowledge request for each purchase in the list that is not yet
     * acknowledged, and does nothing for a null list. Any other variant hands the whole list, null
     * included, to the intake interactor.
     */
    override fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
        when (variant) {
            6 -> {
                val presenter = target as CoachMembershipPresenter
                val interactor = presenter.coachIabInteractor
                // billingClient must already be set on the presenter; the !! throws otherwise,
                // even when the list is null.
                val client = presenter.billingClient!!
                if (list != null) {
                    for (purchase in list) {
                        if (!purchase.isAcknowledged) {
                            val params = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                            client.acknowledgePurchase(params, h(interactor, 8, purchase, presenter))
                        }
                    }
                }
            }
            else -> {
                val presenter = target as ProIntakePresenter
                val interactor = presenter.becomeProInteractor
                val client = presenter.billingClient!!
                interactor.handlePurchases(list, client)
            }
        }
    }

    /**
     * Func2 entry point: both arguments go to PlanDefinitionCallback whatever the variant, and its
     * result is returned.
     */
    override fun call(first: Any?, second: Any?): Any? {
        return (target as PlanDefinitionCallback).invoke(first, second)
    }

    /**
     * The result must be a Set of granted permission strings. The connection counts as made if any
     * one Health Connect permission is in it, so granting only one of several requested
     * permissions still marks it connected.
     */
    override fun onActivityResult(result: Any?) {
        val granted = result as Set<*>
        val permissions = HealthConnectPermissionInteractor.Companion.HealthConnectPermissions.values()
            .map { it.permission }
        if (granted.any { permissions.contains(it as String) }) {
            val fragment = target as HealthConnectIntakeFragment
            fragment.healthConnect.markConnected()
            fragment.presenter.onPermissionsGranted()
        } else {
            // none of the requested permissions was granted
            val deniedAmount = PreferenceReader.getInt(
                VelratoAppBase.Companion,
                "health_connect.permission_denied_amount",
                0
            )
            // The stored count is read as 0 when absent, so the first denial writes 1 and each
            // later one adds one.
            VelratoAppBase.Companion.prefs.putInt(deniedAmount + 1, "health_connect.permission_denied_amount")
        }
    }

    override fun onRefresh() {
        val target = target
        when (variant) {
            2 -> {
                val fragment = target as CoachClientNoteOverviewFragment
                val presenter = fragment.presenter
                val manager = presenter.syncWorkerManager
                // Queues a sync of the selected coach client, then clears the spinner at once
                // without waiting for the work to finish.
                manager.enqueueClientSync(
                    presenter.userDetails.getSelectedCoachClientId(),
                    FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type
                )
                fragment.binding.swipeRefreshLayout.isRefreshing = false
            }
            13 -> {
                val presenter = (target as TrainingDetailsActivity).presenter
                val manager = presenter.syncWorkerManager
                // The activity sync's work info is observed with two presenter callbacks; this
                // branch does not reset the refresh spinner itself.
                manager.enqueueSync(FitnessSyncWorkerType.ACTIVITY_SYNC.type).observeWorkInfo(
                    TrainingDetailsSyncCallback(presenter),
                    DiaryDetailPresenterCallback(presenter, 14)
                )
            }
            15 -> {
                val presenter = (target as GroupOverviewActivity).presenter
                // Reloads the group data first, then redraws the views.
                presenter.loadData()
                presenter.updateViews()
            }
            // Every variant not listed here reaches the notification center branch below.
            18 -> {
                (target as HomeExploreFragment).presenter.refresh()
            }
            else -> {
                // Moved to NotificationCenterPresenter.refresh, the presenter's own step.
                (target as NotificationCenterActivity).presenter.refresh()
            }
        }
    }
}

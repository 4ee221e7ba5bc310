/*
 * Routes callbacks from many single-method interfaces (pull-to-refresh, Rx functions and actions,
 * OAuth token results, future completers, SQLite helper creation, health-service IPC,
 * interpolation and committed input content) to one stored target object. The integer kind picks
 * which cast and forwarding branch a multi-branch method takes, and several methods ignore it
 * entirely. Both target and kind are fixed at construction and are the only state, so the caller
 * must pair each kind with a target of the type that branch casts to. A mismatched pair fails at
 * call time with a ClassCastException, not when the dispatcher is built.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.Fragment
import androidx.health.platform.client.impl.ServiceBackedHealthDataClient
import androidx.health.platform.client.impl.ipc.Client
import androidx.health.platform.client.impl.ipc.RemoteFutureOperation
import androidx.health.platform.client.service.IHealthDataService
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.common.base.Function
import com.google.common.util.concurrent.SettableFuture
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.extensions.observeWorkInfo
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.domain.sync.worker.SyncWorkerCallback
import velrato.android.virtuagym.presentation.screen.ant.model.AntModelCallback
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter.CheckInBarcodeCreatePresenter
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.CoachClientListCallback
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.FragmentContainerFactory
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.presenter.HomeMyPlanCallback
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.notificationcenter.presenter.NotificationCenterPresenter
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.pro.duplex.R
import app.activity.monthcalendar.MultiActionFunction
import app.actions.ActionDispatcher
import app.lambda.SwitchLambda
import app.workouts.WorkoutListFunction
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionCopyFunction
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2

/**
 * One instance serves one role: target is the receiver every method casts and forwards to, and
 * kind selects the branch in onRefresh, both call overloads with one or two arguments, and
 * attachCompleter. For example, kind 12 used as a refresh listener requires a HomeMyPlanFragment
 * target.
 */
class CallbackDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) :
    SwipeRefreshLayout.OnRefreshListener, Func1<Any?, Any?>, Action1<Any?>, Func2<Any?, Any?, Any?>,
    AuthorizationService.TokenResponseCallback, CallbackToFutureAdapter.Resolver<Any?>, Interpolator,
    InputConnectionCompat.OnCommitContentListener, RemoteFutureOperation<Any?, Any?>, Function<Any?, Any?>,
    SupportSQLiteOpenHelper.Factory {

    /**
     * Any kind other than 0, 2, 8 and 12 falls through to the challenge screen. For example, kind
     * 7 casts the target to ChallengeOverviewActivity.
     */
    override fun onRefresh() {
        when (kind) {
            0 -> {
                val fragment = target as CoachClientPerformanceFragment
                val presenter = fragment.presenter
                val manager = presenter.syncWorkerManager
                manager.enqueueClientSync(
                    presenter.userDetails.getSelectedCoachClientId(),
                    FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type
                )
                // The spinner is cleared as soon as the work is enqueued, so it hides before the
                // client sync has finished.
                fragment.binding.swiperefresh.isRefreshing = false
            }

            2 -> {
                val fragment = target as CoachClientPlanFragment
                val presenter = fragment.presenter
                val manager = presenter.syncWorkerManager
                manager.enqueueClientSync(
                    presenter.userDetails.getSelectedCoachClientId(),
                    FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type
                )
                fragment.binding.swiperefresh.isRefreshing = false
            }

            // Unlike the other sync branches, this one never resets swiperefresh. It only enqueues
            // a full sync and hands the work info to the two observers.
            8 -> {
                val presenter = (target as CoachHomeClientListFragment).presenter
                val manager = presenter.syncWorkerManager
                manager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type).observeWorkInfo(
                    FragmentContainerFactory(presenter, 2),
                    CoachClientListCallback(presenter, 4)
                )
            }

            12 -> {
                val presenter = (target as HomeMyPlanFragment).presenter
                // The spinner is stopped before the full sync is enqueued. The three objects
                // passed next then receive the work info.
                presenter.view.binding.swiperefresh.isRefreshing = false
                val manager = presenter.syncWorkerManager
                manager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type).observeWorkInfo(
                    SyncWorkerCallback(18),
                    AntModelCallback(11),
                    HomeMyPlanCallback(presenter, 1)
                )
            }

            else -> {
                val presenter = (target as ChallengeOverviewActivity).presenter
                presenter.view.showLoading()
                // A non-empty query repeats the search so the refresh keeps the current filter. An
                // empty query reloads the whole list.
                if (presenter.query.length > 0) {
                    presenter.searchChallenges(1, presenter.query)
                } else {
                    presenter.loadChallenges()
                }
            }
        }
    }

    /**
     * The result is cast to a non-null List in every branch except kind 5. A null or non-list
     * result from the forwarded function therefore throws here.
     */
    override fun call(o: Any?): Any? = when (kind) {
        1 ->
            (target as MultiActionFunction).invoke(o) as List<*>

        // Kind 5 ignores the argument's value and returns the PlanDefinition that the
        // MultiActionFunction captured. A non-null argument that is not an Int still throws
        // ClassCastException.
        5 -> {
            val function = target as MultiActionFunction
            // the argument is only type-checked
            o as Int?
            function.captured as PlanDefinition
        }

        // Kinds 16 to 19 all take the same path, so the WorkoutListFunction alone decides any
        // difference between them.
        16, 17, 18, 19 -> (target as WorkoutListFunction).invoke(o) as List<*>

        else -> (target as SwitchLambda).invoke(o) as List<*>
    }

    /**
     * Each kind other than 3, 4, 9, 10, 13 and 15 reaches the barcode branch at the end. For
     * example, kind 0 used as an Action1 needs a CheckInBarcodesPresenter target.
     */
    override fun call(o: Any?) {
        when (kind) {

            3 -> (target as WorkoutsLibraryCardCallback).invoke(o)

            // Kind 4 casts the value to Throwable?, which selects the error-handling invoke
            // overload rather than the one used by kind 3.
            4 -> (target as WorkoutsLibraryCardCallback).invoke(o as Throwable?)

            9 -> (target as ActionDispatcher).invoke(o)

            10 -> (target as MultiActionFunction).invoke(o)

            13 -> {
                // Binds the list or the empty state (NotificationCenterPresenter.showNotifications).
                @Suppress("UNCHECKED_CAST")
                (target as NotificationCenterPresenter).showNotifications(o as List<Notification>?)
            }

            15 -> {
                // the argument is only type-checked
                o as Int?
                // Goes back with RESULT_OK (CheckInBarcodeCreatePresenter.onBarcodeStored).
                (target as CheckInBarcodeCreatePresenter).onBarcodeStored()
            }

            else -> {
                // One page per barcode, or the creation without any (CheckInBarcodesPresenter.showBarcodes).
                @Suppress("UNCHECKED_CAST")
                (target as CheckInBarcodesPresenter).showBarcodes(o as List<CheckInBarcode>)
            }
        }
    }

    /**
     * Kind is ignored, and the target must be a CmaAccessPresenter. A non-null response is merged
     * with the exception into the stored OAuth state, and that state is written back before the
     * auth type is switched and the access load starts.
     */
    override fun onTokenRequestCompleted(e: TokenResponse?, g: AuthorizationException?) {
        with(target as CmaAccessPresenter) {
            if (e != null) {
                val interactor = vgOauthStatePrefsInteractor
                val state = interactor.readState()
                state.update(e, g)
                interactor.writeState(state)
                VelratoAppBase.Companion.getPrefs().set("profile.authtype", VelratoPrefs.authTypeOauth)
                // Runs only after the state write and the preference change, so the access load
                // starts with the OAuth auth type already set.
                with(getAccessPresenter()) {
                    view.showLoadingBar()
                    loadAccessAndShowOnSuccess(null)
                }
            } else {
                // Reached when the response is null. If the exception is also null, the g!! throws
                // NullPointerException instead of showing an error.
                view.showError("authorization failed: ${g!!.message}")
            }
        }
    }

    /**
     * Kind is ignored. The argument must be null or an Int, and it is passed on to Client.c
     * together with the target.
     */
    override fun apply(permissionState: Any?): Any? = Client.c(target as Client, permissionState as Int?)

    /**
     * Kind 22 uses CameraRepository, kind 23 uses LiveDataObservable, and every other kind uses
     * AudioSource. Whatever the chosen call returns goes back to CallbackToFutureAdapter, which
     * uses it only as a debug label for the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? = with(kind) {
        if (this == 22) {
            CameraRepository.b(target as CameraRepository, completer)
        } else {
            if (this == 23) {
                LiveDataObservable.a(target as LiveDataObservable, completer)
            } else {
                AudioSource.a(target as AudioSource, completer)
            }
        }
    }

    /**
     * Kind is ignored, and the target must be a Context. Only the name and callback are copied
     * from the incoming configuration. The database is always placed in the no-backup directory,
     * and a corrupted file may be deleted and recreated instead of failing.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(target as Context).name(configuration.name)
                .callback(configuration.callback).noBackupDirectory(true).allowDataLossOnRecovery(true).build()
        )

    /**
     * Kind is ignored. A RemoteException from the service call propagates to the caller rather
     * than being caught here.
     */
    @Throws(RemoteException::class)
    override fun execute(ipcHealthDataService: Any?, r: SettableFuture<Any?>) =
        ServiceBackedHealthDataClient.g(
            target as ServiceBackedHealthDataClient,
            ipcHealthDataService as IHealthDataService,
            r
        )

    /**
     * Kind is ignored. The target must be a String, and it is passed to Transition.d together with
     * the input fraction.
     */
    override fun getInterpolation(f: Float): Float = with(target) {
        Transition.d(f, this as String)
    }

    /**
     * Every kind ends in the same PlanDefinitionCopyFunction call. A result that is null or not a
     * PlanDefinition throws.
     */
    override fun call(p1: Any?, p2: Any?): Any? = when (kind) {
        6 -> (target as PlanDefinitionCopyFunction).invoke(p1, p2) as PlanDefinition
        else -> (target as PlanDefinitionCopyFunction).invoke(p1, p2) as PlanDefinition
    }

    /**
     * Kind is ignored. The target must be a View, and the content, flags and options are passed
     * through unchanged.
     */
    override fun onCommitContent(
        inputContentInfoCompat: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean = with(target) {
        InputConnectionCompat.a(this as View, inputContentInfoCompat, flags, opts)
    }
}

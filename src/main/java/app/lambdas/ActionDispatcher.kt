/*
 * Works as a zero-argument function object that picks one of 29 numbered actions, or a fallback,
 * by caseIndex and runs it against target. Each action casts target to the type it expects, then
 * reads a value, builds a helper or triggers a side effect. Reads return the value found, some
 * side-effect actions return Unit, and others return what their last call yields. No state is kept
 * between calls, so one instance can be invoked repeatedly, but caseIndex must match the runtime
 * type of target.
 */
package app.lambdas

import android.view.View

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.coroutineScope
import androidx.work.Data
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.utils.EnqueueRunnable
import androidx.work.impl.utils.PreferenceUtils

import coil.compose.AsyncImagePainter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalendarPageFragment
import velrato.android.common.presentation.widget.confetti.ConfettiView
import velrato.android.common.presentation.widget.fragment.carousel.CarouselFragment
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.collapsingscaffold.CollapsingToolbarState
import velrato.android.credit_history.screen.credits.model.CreditDetailState
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor
import velrato.android.features.devices.domain.model.jstyle.device.go.reminder.receiver.notification.NeoHealthGoIncomingNotificationListenerService
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxSeController
import velrato.android.features.devices.domain.model.scale.ScaleMeasurementUserInfo
import velrato.android.features.devices.presentation.screen.measure.neohealth.view.NeoHealthOnyxMeasureActivity
import velrato.android.features.devices.presentation.screen.settings.onyx.setting.view.NeoHealthOnyxSettingsActivity
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetPageFragment
import velrato.android.features.progress.presentation.screen.log.view.ProgressLoggingActivity
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.libraries.bluetooth.BluetoothDeviceScanner
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.api.auth.AuthV3ApiClient
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarPageFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemBannerDelegateAdapter
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.NeoHealthGoSettingsActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.presenter.NotificationCenterPresenter
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.android.activity_core.domain.sync.activitydefinition.getBooleanSetting

import com.brightcove.player.R as BrightcoveR

/**
 * Runs one of several deferred actions on [target], selected by [caseIndex].
 */
class ActionDispatcher(
    /** Object the selected action works on. */
    val target: Any,
    /** Selects which action [invoke] performs. */
    val caseIndex: Int,
) : () -> Any? {
  /**
   * The when is an expression, so each branch's last value is the result; a target of the wrong
   * type for its branch throws ClassCastException rather than returning null.
   */
  override fun invoke(): Any? =
      when (caseIndex) {
        // The nullable cast yields null both when the fragment has no arguments and when
        // "extra_setup" is absent.
        0 -> {
              (target as MonthCalendarBottomSheetFragment)
                  .arguments
                  ?.getSerializable("extra_setup") as MonthCalendarSetup?
        }
        // Same lookup as case 0, reading the setup from an activity calendar page's arguments.
        1 -> {
              (target as ActivityCalendarPageFragment)
                  .arguments
                  ?.getSerializable("extra_setup") as MonthCalendarSetup?
        }
        // A new BluetoothEnabler is built on the service's context on every call; nothing is
        // cached.
        2 -> {
              val neoHealthGoIncomingNotificationListenerService =
                  (target as NeoHealthGoIncomingNotificationListenerService)
              val context = neoHealthGoIncomingNotificationListenerService.context
              BluetoothEnabler(context)
        }
        // Same construction as case 2, using the controller's context.
        3 -> {
              val neoHealthOnyxSeController = (target as NeoHealthOnyxSeController)
              val context = neoHealthOnyxSeController.context
              BluetoothEnabler(context)
        }
        // Moved to AnalyticsInteractor.startAmplitudeClient, the interactor's own step (null when
        // the user has analytics turned off). The two flags below are minified fields of the
        // Amplitude client that its public API doesn't name with certainty: they stay unmended.
        4 -> {
              (target as AnalyticsInteractor).startAmplitudeClient()?.also { client ->
                client.h = true
                client.G = true
              }
        }
        // The cast is non-nullable, so the intent must carry "extra_measurement_user_info"; a
        // missing extra makes the cast throw.
        5 -> {
              (target as NeoHealthOnyxMeasureActivity)
                  .intent
                  .getSerializableExtra("extra_measurement_user_info") as ScaleMeasurementUserInfo
        }
        // The auth base URL depends on the interactor's isDebug flag, and a fresh Retrofit
        // instance and AuthV3ApiClient are created on each call.
        6 -> {
              (target as AccessTokenV3RetrieveInteractor)
                  .let { accessTokenV3RetrieveInteractor ->
                    ApiResourcesMicroservices.getAuthBaseUrl(accessTokenV3RetrieveInteractor.isDebug)
                  }
                  .let { baseUrl ->
                    OkHttpClientFactory.createRetrofit(baseUrl)
                        .create(AuthV3ApiClient::class.java) as AuthV3ApiClient
                  }
        }
        // Builds a scanner bound to the settings activity itself.
        7 -> {
              (target as NeoHealthOnyxSettingsActivity)
                  .let { neoHealthOnyxSettingsActivity ->
                    BluetoothDeviceScanner(neoHealthOnyxSettingsActivity)
                  }
        }
        // Runs only for its side effect and returns Unit.
        8 -> {
              (target as HabitCompletedBottomSheetPageFragment).showConfetti()
              Unit
        }
        // The lifecycle-bound scope is cancelled when the presenter's lifecycle is destroyed, so
        // work launched in it does not outlive that lifecycle.
        9 -> {
              (target as Presenter).lifecycle.coroutineScope
        }
        // Advances the banner holder and returns Unit.
        10 -> {
              (target as CustomHomeScreenItemBannerDelegateAdapter.ViewHolder).showNextBanner()
              Unit
        }
        // The version preference is written before refresh is called, so the presenter refreshes
        // after the stored value has changed.
        11 -> {
              VelratoAppBase.prefs.setString("device.neo_health_go.version", "0979")
              (target as NeoHealthGoSettingsActivity).presenter.refresh()
              Unit
        }
        12 -> {
              (target as ProgressLoggingActivity).intent.getStringExtra("extra_metric_type")
        }
        // Marking all notifications read comes before the view refresh, so the refreshed list
        // shows the new read state.
        13 -> {
              val notificationCenterPresenter = (target as NotificationCenterPresenter)
              notificationCenterPresenter.markAllAsRead()
              notificationCenterPresenter.view.refreshNotifications()
              Unit
        }
        // Same lookup as cases 0 and 1, for the shared calendar page fragment.
        14 -> {
              (target as CalendarPageFragment)
                  .arguments
                  ?.getSerializable("extra_setup") as MonthCalendarSetup?
        }
        // Returns the result of enqueuing the continuation unchanged.
        15 -> {
              EnqueueRunnable.enqueue(target as WorkContinuationImpl)
        }
        // Reads the stored time of the last cancel-all, in milliseconds.
        16 -> {
              (target as PreferenceUtils).getLastCancelAllTimeMillis()
        }
        // Cancels every system job, clears the scheduled state of stored work specs, then
        // schedules again through the configured schedulers; clearing first lets work that
        // belonged to the cancelled jobs be scheduled anew instead of counting as already
        // scheduled.
        17 -> {
              val workManager = target as WorkManagerImpl
              SystemJobScheduler.cancelAllInAllNamespaces(workManager.applicationContext)
              workManager.workDatabase.workSpecDao().resetScheduledState()
              Schedulers.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers)
        }
        // Delegates to DimensionRatio.calculate with the target itself and returns its result.
        18 -> {
              DimensionRatio.calculate(target as DimensionRatio)
        }
        19 -> {
              (target as AsyncImagePainter).P.value
        }
        // Three outcomes: no primary club and not pro gives true; a primary club gives the negated
        // feature flag, which defaults to false; a pro user without a club gives false. For
        // example, a club member whose settings lack the flag gets true, and one with the flag set
        // to true gets false.
        20 -> {
              val videoWorkoutVodItemMapper = (target as VideoWorkoutVodItemMapper)
              val userDetails = videoWorkoutVodItemMapper.userDetails
              if (!UserDetails.hasPrimaryClub() && !userDetails.isProUser()) true
              else if (UserDetails.hasPrimaryClub()) {
                // The club features must be injected before the flag is read.
                videoWorkoutVodItemMapper.clubFeatures
                !VelratoAppBase.getBooleanSetting(
                    "feature.enable_fitness_on_demand_for_non_pro_users",
                    false)
              }
              else false
        }
        // A missing "key_is_manual_sync" input counts as a manual sync, because the default is
        // true.
        21 -> {
              val syncWorker = (target as SyncWorker)
              syncWorker.inputData.getBoolean("key_is_manual_sync", true)
        }
        // Packs the failure into WorkManager output Data: the reason by its technicalName under
        // "reason" and the message under "message".
        22 -> {
              val syncFailure = (target as SyncWorker.SyncFailure)
              Data.Builder()
                  .putString("reason", syncFailure.reason.technicalName)
                  .putString("message", syncFailure.message)
                  .build()
        }
        // Moves the pager one step in a back-and-forth pattern. The end check runs first: with 3
        // items, position 2 sets isReversed and goes to 1; at 0 the flag clears and it goes to 1
        // again; in between the current direction is kept.
        23 -> {
              val carouselFragment = (target as CarouselFragment)
              if (carouselFragment.currentPosition >= carouselFragment.items.size - 1) {
                carouselFragment.isReversed = true
              }
              else if (carouselFragment.currentPosition == 0) carouselFragment.isReversed = false
              // The step is +1 while not reversed and -1 while reversed; the true argument
              // animates the scroll.
              carouselFragment
                  .binding
                  .viewPager
                  .setCurrentItem(
                      carouselFragment.currentPosition + if (!carouselFragment.isReversed) 1 else -1,
                      true)
              Unit
        }
        // Wraps the toolbar state in a scaffold state whose second argument starts at 0.
        24 -> {
              (target as CollapsingToolbarState).let { collapsingToolbarState ->
                CollapsingToolbarScaffoldState(collapsingToolbarState, 0)
              }
        }
        // Returns the number of credit detail items.
        25 -> {
              (target as CreditDetailState).items.size
        }
        // Returns the page the pager currently treats as current.
        26 -> {
              (target as PagerState).currentPage
        }
        // The state's value must be a non-null Number, or a cast throws; an Int 3 becomes 3.0f.
        27 -> {
              ((target as State<*>).value as Number).toFloat()
        }
        28 -> {
              // The sheet is set up with all four strings and the listener before it is shown.
              // Showing it first would display it without this content.
              // The switch-client warning is the chat screen's own member.
              (target as AiWorkoutChatActivity).showSwitchClientWarningBottomSheet()
        }
        else -> {
              (target as HealthConnectActivityInteractor)
                  .healthConnectClient
                  .let { vgHealthConnectClient -> vgHealthConnectClient.client }
        }
      }
}

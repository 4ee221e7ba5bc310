/*
 * Runs a WorkManager sync worker on top of SyncWorker, with its @Inject fields filled by
 * Injector.appComponent in injectDependencies. runSync first chains the user, payment and club
 * syncs one after another, then zips a further set of Rx syncs chosen by whether the app is the
 * coach app. runCoroutineSyncs drives the coroutine-based tasks. onSyncStarted triggers a
 * Bluetooth device rescan and onSyncDone updates habit streaks. shouldForceSync is read once from
 * the Bluetooth state and passed as the force flag to several tasks.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncOperationSubscriber
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.systemsettings.SystemSettingsSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.features.progress.domain.sync.bodymetricdefinition.BodyMetricDefinitionSyncTask
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import javax.inject.Inject
import rx.Single

@StabilityInferred(parameters = 0)
class FitnessFullSyncWorker(
    val context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    /**
     * Every lateinit field here throws UninitializedPropertyAccessException if it is read before
     * injectDependencies has run.
     */
    @Inject lateinit var systemSettingsSyncTask: SystemSettingsSyncTask
    @Inject lateinit var habitStreakInteractor: HabitStreakInteractor
    @Inject lateinit var neoHealthGoController: NeoHealthGoController

    @Inject lateinit var trainingSessionsFitpointsSync: TrainingSessionsFitpointsSync
    @Inject lateinit var userSyncTask: UserSyncTask
    @Inject lateinit var iabPaymentSyncTask: IABPaymentSyncTask
    @Inject lateinit var clubSyncTask: ClubSyncTask
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var coachClientSyncTask: CoachClientSyncTask
    @Inject lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask
    @Inject lateinit var clubEventSyncTask: ClubEventSyncTask
    @Inject lateinit var flexibleScheduleBookedEventsSyncTask: FlexibleScheduleBookedEventsSyncTask
    @Inject lateinit var achievementSyncTask: AchievementSyncTask
    @Inject lateinit var notificationSyncTask: NotificationSyncTask
    @Inject lateinit var deviceRegistrationSyncTask: DeviceRegistrationSyncTask
    @Inject lateinit var habitSyncTask: HabitSyncTask

    @Inject lateinit var activityDefinitionSyncTask: ActivityDefinitionSyncTask
    @Inject lateinit var bodyMetricDefinitionSyncTask: BodyMetricDefinitionSyncTask
    @Inject lateinit var bodyMetricSyncTask: BodyMetricSyncTask
    @Inject lateinit var userSettingsSyncTask: UserSettingsSyncTask
    @Inject lateinit var foodPlanSyncTask: FoodPlanSyncTask
    @Inject lateinit var healthConnectSyncTask: HealthConnectSyncTask

    @Inject lateinit var planAndActivitiesSyncTask: PlanAndActivitiesSyncTask
    @Inject lateinit var videoOnDemandSyncTask: VideoOnDemandSyncTask

    /**
     * This is built on first access by invoking FullSyncLazyFunction with index 0 and casting the
     * result. A result of another type throws ClassCastException at that point. After that, the
     * same instance is reused.
     */
    private val bluetoothEnabler by lazy { FullSyncLazyFunction(this, 0).invoke() as BluetoothEnabler }

    override val syncWorkerType by lazy { FitnessSyncWorkerType.FULL_SYNC.type }

    /**
     * The Bluetooth state is held in a Lazy, so it is read on first use and then stays fixed for
     * the life of this worker, even if Bluetooth is switched later.
     */
    val fullSyncRequired = lazy { bluetoothEnabler.isBluetoothEnabled() }
    /**
     * This delegates to fullSyncRequired, so reading it forces that Lazy. It feeds the force flag
     * of the achievement, activity definition, body metric definition and user settings syncs.
     */
    val shouldForceSync by fullSyncRequired

    /** The plans and activities are downloaded whole when a full sync is required or the user has a club. */
    val forceSyncFlag = lazy(FullSyncLazyFunction(this, 1))

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    override suspend fun onSyncStarted() {
        // The state is checked afresh here rather than through shouldForceSync, so the rescan
        // follows the Bluetooth state at the moment the sync starts.
        if (bluetoothEnabler.isBluetoothEnabled()) {
            neoHealthGoController.addObservedLeDevicesBackToScanningListIfNecessary()
        }
    }

    override suspend fun onSyncDone() {
        habitStreakInteractor.updateStreaks(null)
    }

    override fun runSync(): Single<Number> {
        // Each flatMap ignores the previous result and subscribes to the next task only after the
        // previous one succeeds. So user, payment and club run in that order, and an error in one
        // skips the rest.
        val syncSingle = Single
            .just(0)
            .flatMap { userSyncTask.sync(false) }
            .flatMap { iabPaymentSyncTask.sync(false) }
            .flatMap { clubSyncTask.sync(false) }

        val singles = arrayListOf<Single<*>>()

        // The coach app gets two syncs, and any other app gets six. Of those six, only the
        // achievement sync can be forced.
        if (userDetails.isCoachApp) {
            singles.add(coachClientSyncTask.sync(false))
            singles.add(memberPermissionsSyncTask.sync(false))
        } else {
            singles.add(clubEventSyncTask.sync(false))
            singles.add(achievementSyncTask.sync(shouldForceSync))
            singles.add(notificationSyncTask.sync(false))
            singles.add(deviceRegistrationSyncTask.sync(false))
            singles.add(habitSyncTask.sync(false))
            singles.add(videoOnDemandSyncTask.sync(false))
        }

        // This adds one more element to the list. The coach app waits on an
        // AsyncOperationSubscriber, while other apps get a Single that succeeds with 0 at once.
        singles.add(
            if (userDetails.isCoachApp) {
                Single.create(AsyncOperationSubscriber<Number>(this, AsyncOperationSubscriber.HEALTH_CONNECT_FITNESS_FULL_SYNC))
            } else {
                Single.create<Int> { subscriber -> subscriber.onSuccess(0) }
            }
        )

        // The zip starts only after the club sync succeeds, and it emits the count of results, not
        // their values. That count is 3 for the coach app (2 plus 1) and 7 otherwise (6 plus 1).
        // If any zipped Single errors, the returned Single errors.
        return syncSingle.flatMap { Single.zip(singles) { results -> results.size } }
    }

    override fun finishSync(): Result {
        // The stored latest_api_error string is overwritten with an empty string before the base
        // class finishes the sync.
        VelratoAppBase.prefs.putString("latest_api_error", "")
        return super.finishSync()
    }

    /**
     * Body metrics, food plan, flexible schedule booked events and training session fitpoints
     * always get true. Activity definitions, body metric definitions and user settings follow
     * shouldForceSync, and systemSettingsSyncTask.sync takes no argument. forEachParallel is given
     * an empty block, so the returned values are not used.
     */
    override suspend fun runCoroutineSyncs() {
        // Each sync is awaited in turn while the list is built
        listOf(
            activityDefinitionSyncTask.sync(shouldForceSync),
            bodyMetricSyncTask.sync(true),
            bodyMetricDefinitionSyncTask.sync(shouldForceSync),
            foodPlanSyncTask.sync(true),
            userSettingsSyncTask.sync(shouldForceSync),

            flexibleScheduleBookedEventsSyncTask.sync(true),
            trainingSessionsFitpointsSync.sync(true),
            systemSettingsSyncTask.sync()
        ).forEachParallel { }
    }
}

/*
 * Runs a background sync worker that refreshes many kinds of app data from the server, gated by
 * how much time has passed since its last successful run. The injected tasks are filled in by
 * injectDependencies. isSyncAllowed decides whether a run may start. runSync chains the user,
 * payment and club syncs in order and then runs a mode-dependent set of tasks together, while
 * runCoroutineSyncs covers the suspend-based tasks. onSyncStarted and onSyncDone are hooks for a
 * device sync and a streak update, and finishSync stamps the shared sync timestamps that the next
 * isSyncAllowed check reads.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.common.data.db.operation.AsyncOperationSubscriber
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.systemsettings.SystemSettingsSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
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
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Single

/**
 * Worker whose sync steps are hooks overridden from SyncWorker; userDetails.isCoachApp chooses
 * which tasks run in coach app mode and which run in member mode.
 */
class FitnessFromBackgroundSyncWorker(
    private val context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject
    lateinit var neoHealthGoController: NeoHealthGoController

    @Inject
    lateinit var userSyncTask: UserSyncTask

    @Inject
    lateinit var iabPaymentSyncTask: IABPaymentSyncTask

    @Inject
    lateinit var clubSyncTask: ClubSyncTask

    @Inject
    lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask

    @Inject
    lateinit var clubEventSyncTask: ClubEventSyncTask

    @Inject
    lateinit var achievementSyncTask: AchievementSyncTask

    @Inject
    lateinit var notificationSyncTask: NotificationSyncTask

    @Inject
    lateinit var habitSyncTask: HabitSyncTask

    @Inject
    lateinit var activityDefinitionSyncTask: ActivityDefinitionSyncTask

    @Inject
    lateinit var planAndActivitiesSyncTask: PlanAndActivitiesSyncTask

    @Inject
    lateinit var bodyMetricDefinitionSyncTask: BodyMetricDefinitionSyncTask

    @Inject
    lateinit var bodyMetricSyncTask: BodyMetricSyncTask

    @Inject
    lateinit var healthConnectSyncTask: HealthConnectSyncTask

    @Inject
    lateinit var foodPlanSyncTask: FoodPlanSyncTask

    @Inject
    lateinit var userSettingsSyncTask: UserSettingsSyncTask

    @Inject
    lateinit var videoOnDemandSyncTask: VideoOnDemandSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var systemSettingsSyncTask: SystemSettingsSyncTask

    @Inject
    lateinit var flexibleScheduleBookedEventsSyncTask: FlexibleScheduleBookedEventsSyncTask

    @Inject
    lateinit var habitStreakInteractor: HabitStreakInteractor

    /**
     * Built lazily with no activity and only the application context, so it is created the first
     * time onSyncStarted checks Bluetooth.
     */
    private val bluetoothEnabler by lazy { BluetoothEnabler(activity = null, applicationContext = context) }
    /**
     * True only when WorkManager is retrying this work, so retries ask tasks for a full sync; on
     * the first attempt runAttemptCount is 0 and this is false. Being lazy, it is read once per
     * worker instance.
     */
    val shouldSyncAll by lazy { runAttemptCount > 0 }
    override val syncWorkerType by lazy { FitnessSyncWorkerType.FITNESS_FROM_BACKGROUND_SYNC.type }

    /**
     * Writes one timestamp to both the general SYNC slot and the FROM_BACKGROUND_SYNC slot, so the
     * interval in isSyncAllowed restarts from this moment. It then posts the finished event on
     * this worker's sync bus.
     */
    private val onSuccessTimestampAction = object : OnSuccessLogTime<Any>("from background sync") {
        override fun onSuccess() {
            super.onSuccess()
            val timestamp = Timestamp.Factory.now()
            CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.SYNC, timestamp)
            CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC, timestamp)
            SyncBus.sendSyncFinished(
                this@FitnessFromBackgroundSyncWorker.syncBus,
                CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC
            )
        }
    }

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    /**
     * Server load is checked only in coach app mode.
     */
    override fun shouldCheckServerLoad(): Boolean {
        return userDetails.isCoachApp
    }

    override fun isSyncAllowed(): Boolean {
        // Holds the stored millis of the last background sync, which onSuccessTimestampAction
        // writes.
        val timeSinceLastSync = CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC).getMillis()
        val timeSinceLastSyncMillis = System.currentTimeMillis() - timeSinceLastSync
        // Example: a last sync 15 minutes ago passes the 10-minute limit when there is a primary
        // club, but without one the worker must wait 20 hours.
        val timeOnlineSyncMillis = if (UserDetails.hasPrimaryClub()) {
            TimeUnit.MINUTES.toMillis(10)
        } else {
            TimeUnit.HOURS.toMillis(20)
        }
        val minimumTimePassed = timeSinceLastSyncMillis >= timeOnlineSyncMillis
        // In partner mode the background sync only runs when there are coach clubs.
        return minimumTimePassed && (!userDetails.isCoachApp || UserDetails.hasCoachClubs())
    }

    override fun runSync(): Single<Number> {
        // Starts from a dummy value so each flatMap begins only after the previous task succeeds;
        // an error in any of these three ends the chain, and the zip below is never subscribed.
        val sequentialSyncs = Single.just(0)
            .flatMap { userSyncTask.sync(shouldSyncAll) }
            .flatMap { iabPaymentSyncTask.sync(shouldSyncAll) }
            .flatMap { clubSyncTask.sync(shouldSyncAll) }

        // Collects the tasks run together after the sequential chain. Coach app mode adds only
        // member permissions, while member mode adds club events, achievements, notifications,
        // habits and video on demand.
        val syncTasks = mutableListOf<Single<*>>()

        if (userDetails.isCoachApp) {
            syncTasks.add(memberPermissionsSyncTask.sync(false))
        } else {
            syncTasks.add(clubEventSyncTask.sync(false))
            syncTasks.add(achievementSyncTask.sync(shouldSyncAll))
            syncTasks.add(notificationSyncTask.sync(false))
            syncTasks.add(habitSyncTask.sync(false))
            syncTasks.add(videoOnDemandSyncTask.sync(false))
        }

        // Plans and activities are only synced in partner mode; otherwise a single that succeeds at once stands in.
        val planAndActivitiesSync = if (userDetails.isCoachApp) {
            Single.create(AsyncOperationSubscriber<Number>(this, AsyncOperationSubscriber.HEALTH_CONNECT_FITNESS_FROM_BACKGROUND_SYNC))
        } else {
            Single.create<Number> { subscriber -> subscriber.onSuccess(0) }
        }
        syncTasks.add(planAndActivitiesSync)

        // zip subscribes to every single in the list and emits 0 once all of them succeed; a
        // failure in any one fails the whole result.
        return sequentialSyncs.flatMap { Single.zip<Number>(syncTasks) { 0 } }
    }

    /**
     * Asks the device controller to sync only while Bluetooth is on.
     */
    override suspend fun onSyncStarted() {
        if (bluetoothEnabler.isBluetoothEnabled()) {
            neoHealthGoController.syncDevice()
        }
    }

    override suspend fun onSyncDone() {
        habitStreakInteractor.updateStreaks(null)
    }

    override suspend fun runCoroutineSyncs() {
        // Body metrics are always refreshed whatever shouldSyncAll is, and the food plan and
        // flexible schedule tasks below are likewise always asked for a full sync.
        val refreshBodyMetric = true

        // Each task is awaited in turn while the list is built.
        listOf(
            activityDefinitionSyncTask.sync(shouldSyncAll),
            bodyMetricSyncTask.sync(refreshBodyMetric),
            bodyMetricDefinitionSyncTask.sync(shouldSyncAll),
            foodPlanSyncTask.sync(shouldSyncAll = true),
            userSettingsSyncTask.sync(shouldSyncAll),
            flexibleScheduleBookedEventsSyncTask.sync(shouldSyncAll = true),
            systemSettingsSyncTask.sync()
        ).forEachParallel { it }
    }

    override fun finishSync(): ListenableWorker.Result {
        // Records the timestamps and sends the finished event before delegating to the base class
        // for the worker result.
        onSuccessTimestampAction.onSuccess()

        return super.finishSync()
    }

    companion object {
        const val NO_FLAGS = 0
    }

}

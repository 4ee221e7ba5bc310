/*
 * Application class that opens the fitness database, wires dependency injection and watches the
 * whole process's lifecycle. onCreate opens the database, registers this object as a process
 * lifecycle observer, fills the injected fields and forces light mode. It then loads the current
 * user for crash reports on an IO thread, clearing user data if that fails, and registers
 * notification channels after that. The foreground and background callbacks use the injected
 * fields for analytics, the first-launch check, reminders and sync.
 */
package velrato.android.virtuagym

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.work.Configuration
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.crashlytics.CrashlyticsInteractor
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.prefs.InstallIdPrefsInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.NotificationChannelCreator
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.plugins.RxJavaHooks

class Virtuagym : VelratoAppBase(), Configuration.Provider, DefaultLifecycleObserver {

    @Inject lateinit var userMapper: UserMapper
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var reminderNotificationController: ReminderNotificationController
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var fitnessCleaner: Cleaner

    var isStarted: Boolean = true

    lateinit var database: FitnessDatabase

    // Only let WorkManager log from INFO level up
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setMinimumLoggingLevel(android.util.Log.INFO)
            .build()

    // Application instance, set as soon as the app is constructed
    companion object {
        lateinit var instance: Virtuagym
    }

    /**
     * Runs in the constructor, before onCreate, so these build values are set before the base
     * class's onCreate runs.
     */
    init {
        instance = this
        BuildFlavourConfig.BRAND = "cma"
        BuildFlavourConfig.IS_EXPORTABLE = true
        BuildFlavourConfig.APP_ID = 47605
        VelratoAppBase.sessionId = 47605
    }

    override fun getFlavorName(): String = "11.5.8"

    override fun onCreate() {
        super<VelratoAppBase>.onCreate()

        database = FitnessDatabase(baseContext)
        // The returned value is discarded; the property is read only for its effect of opening the
        // database at startup.
        database.writableDatabase

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Init dagger injector
        CommonInjector.componentFactory = Injector.ComponentFactory(this)
        // Every lateinit field marked @Inject is filled here, so code that reads those fields
        // before this line would throw UninitializedPropertyAccessException.
        Injector.appComponent.inject(this)

        // Explicitly set the theme mode from here on so that the app doesn't follow the system preference
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // The scope follows the process lifecycle. withContext suspends until the IO block
        // finishes, so the channel launch below only starts after the user check is done.
        ProcessLifecycleOwner.get().lifecycle.coroutineScope.launch {
            withContext(Dispatchers.IO) {
                // Users whose stored auth type is none skip the user lookup entirely.
                if (prefs.hasNonNoneAuthType()) {
                    try {
                        val user = userMapper.getCurrentUser()
                        CrashlyticsInteractor.setUser(user)
                    } catch (e: Exception) {
                        Logger.logException(e)
                        Logger.log("Loading user failed while the user should have credentials, we will log the user out")
                        fitnessCleaner.clearUserData()
                    }
                }
            }

            launch {
                // Register notification channels
                NotificationChannelCreator.createNotificationChannels(applicationContext)
            }
        }

        RxJavaHooks.enableAssemblyTracking()
    }

    /**
     * Fires each time the process comes back to the foreground, so the app-opened event is logged
     * once per return, not once per activity.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_APP_OPENED)
    }

    override fun onStart(owner: LifecycleOwner) {
        isStarted = true

        // Track app installation
        val urlInstallId = prefs.getStringOrDefault("install_id", "")
        // A missing, empty or whitespace-only stored id counts as a first launch. The id is
        // created then, so the next start finds a non-blank value and skips this branch.
        val hasLaunchedBefore = urlInstallId.isNotBlank()
        if (!hasLaunchedBefore) {
            InstallIdPrefsInteractor().createInstallId()
            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_APP_FIRST_LAUNCH)
        }
        // Coming back to the foreground appends the from-background sync; its own gate (10 minutes
        // with a primary club, else 20 hours) decides whether it runs.
        syncWorkerManager.appendSync(
            lifecycleOwner = ProcessLifecycleOwner.get(),
            type = FitnessSyncWorkerType.FITNESS_FROM_BACKGROUND_SYNC.type
        )
    }

    /**
     * Runs when the last visible activity stops, so reminders are rescheduled and the
     * to-background sync is queued each time the app leaves the foreground.
     */
    override fun onStop(owner: LifecycleOwner) {
        // Schedule workout reminders
        reminderNotificationController.scheduleWorkoutReminder()
        syncWorkerManager.appendSync(
            lifecycleOwner = ProcessLifecycleOwner.get(),
            type = FitnessSyncWorkerType.TO_BACKGROUND_SYNC.type
        )
    }

}

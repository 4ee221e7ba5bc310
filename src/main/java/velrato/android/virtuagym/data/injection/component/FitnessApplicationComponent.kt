/*
 * Declares the fitness app's component contract. Provision methods return app-wide objects, and
 * members-injection methods take an instance created elsewhere and fill its dependencies. It
 * extends AchievementsApplicationComponent, so any implementation must also meet that contract.
 * Code in this package builds DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl
 * over an ApplicationComponent and reads getters from it, such as the habit week interactor,
 * activity factory and retrofit client.
 */
package velrato.android.virtuagym.data.injection.component

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import okhttp3.OkHttpClient
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.achievements.injection.component.AchievementsApplicationComponent
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.notification.fcm.FcmMessagingService
import velrato.android.virtuagym.data.notification.reminder.ReminderBootReceiver
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.domain.api.access.requester.FitnessAccessRequester
import velrato.android.virtuagym.domain.api.club.FitnessClubRequester
import velrato.android.virtuagym.domain.api.user.requester.FitnessUserRequester
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner
import velrato.android.virtuagym.domain.prefs.FitnessClubPrefsDataMapper
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.domain.sync.worker.ClubSyncWorker
import velrato.android.virtuagym.domain.sync.worker.CoachClientsSyncWorker
import velrato.android.virtuagym.domain.sync.worker.CoachSelectedClientSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessActivityDirtySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessActivitySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessChallengeUpdateSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFitpointsTrainingSessionSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFullSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessJoinedGroupsSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessLoginSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessNotificationSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessToBackgroundSyncWorker
import velrato.android.virtuagym.presentation.screen.ant.model.AntSessionService
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchServiceItem
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemActivitiesListItemAdapter

/**
 * The fitness app's object graph: the app-wide objects (forwarded from the ApplicationComponent) and
 * the injection of the workers, services, receivers and app-wide classes that Android or the app
 * creates.
 */
interface FitnessApplicationComponent : AchievementsApplicationComponent {
    /**
     * Provision methods take no arguments. Whether a call returns a shared or a new instance is
     * left to the implementation.
     */
    fun assetManager(): AssetManager

    fun cleaner(): Cleaner

    /**
     * Callers see only the interface type IClubRequester. The fitness types FitnessClubRequester,
     * FitnessAccessRequester and FitnessUserRequester are filled through their own inject methods
     * below.
     */
    fun clubRequester(): IClubRequester

    fun softKeyboardController(): SoftKeyboardController

    /**
     * Separate from context() below, though both return a Context. DaggerViewComponent and
     * ScreenProviders read applicationContext() from their ApplicationComponent.
     */
    fun applicationContext(): Context

    fun database(): SQLiteDatabase

    /**
     * Likewise typed as the base SessionHandler, while inject(FitnessSessionHandler) fills the
     * fitness handler's fields.
     */
    fun sessionHandler(): SessionHandler

    fun resourceRetriever(): ResourceRetriever

    /**
     * Typed as IClubPrefsDataMapper, while inject(FitnessClubPrefsDataMapper) fills the fitness
     * mapper's fields.
     */
    fun clubPrefsDataMapper(): IClubPrefsDataMapper

    fun accessRequester(): IAccessRequester

    fun platformUrl(): PlatformUrl

    fun lengthUnitSystem(): LengthUnitSystem

    fun packageManager(): PackageManager

    fun primaryColor(): PrimaryColor

    fun appPackage(): AppPackage

    fun userRequester(): IUserRequester

    fun weightUnitSystem(): WeightUnitSystem

    fun cryptLib(): CryptLib

    fun weightUnit(): WeightUnit

    fun accentColor(): AccentColor

    fun context(): Context

    fun distanceUnit(): DistanceUnit

    fun speedUnit(): SpeedUnit

    fun dimensionConverter(): DimensionConverter

    fun notificationManager(): NotificationManager

    fun okHttpClient(): OkHttpClient

    /**
     * Each members-injection method fills an instance the graph did not construct, such as
     * services and receivers that Android instantiates, and must run before that instance reads
     * its dependencies. The overload is chosen by the argument's static type, so a subclass passed
     * as its parent type gets only the parent's fields.
     */
    fun inject(requester: FitnessClubRequester)

    fun inject(worker: FitnessFitpointsTrainingSessionSyncWorker)

    fun inject(worker: FitnessFullSyncWorker)

    fun inject(service: AntSessionService)

    fun inject(service: BluetoothDeviceHeartRateSessionService)

    fun inject(worker: CoachSelectedClientSyncWorker)

    fun inject(worker: FitnessActivitySyncWorker)

    fun inject(service: FcmMessagingService)

    fun inject(cleaner: FitnessCleaner)

    fun inject(worker: FitnessToBackgroundSyncWorker)

    fun inject(service: GpsTrackingSessionService)

    fun inject(worker: FitnessNotificationSyncWorker)

    fun inject(item: ClubFinderSearchServiceItem)

    fun inject(worker: FitnessActivityDirtySyncWorker)

    fun inject(worker: CoachClientsSyncWorker)

    /**
     * WorkoutProviders builds its PlanDefinitionRepository instances by assigning properties
     * directly, without this method.
     */
    fun inject(repository: PlanDefinitionRepository)

    fun inject(worker: FitnessFromBackgroundSyncWorker)

    fun inject(requester: FitnessAccessRequester)

    fun inject(worker: FitnessLoginSyncWorker)

    fun inject(worker: FitnessJoinedGroupsSyncWorker)

    fun inject(receiver: AlarmReceiver)

    fun inject(requester: FitnessUserRequester)

    fun inject(receiver: ReminderBootReceiver)

    fun inject(virtuagym: Virtuagym)

    fun inject(handler: FitnessSessionHandler)

    fun inject(mapper: FitnessClubPrefsDataMapper)

    /**
     * This adapter is injected from the app-wide graph, not through ViewComponent, which has no
     * overload for it.
     */
    fun inject(adapter: StreamItemActivitiesListItemAdapter)

    fun inject(worker: FitnessChallengeUpdateSyncWorker)

    fun inject(worker: ClubSyncWorker)
}

/*
 * Supplies the app-wide objects the common code asks for through ApplicationComponent. Platform
 * services are read from the Application on each call, while the shared helpers are lazy fields,
 * so each is built at its first request and the same instance is returned after that. The fitness
 * cleaner, session handler, club prefs mapper and the three requesters are built here and then
 * handed to Injector.appComponent to be filled, so that component must be set before any of them
 * is first requested. The unit getters read UserDetails on every call, so they follow the user's
 * current setting rather than the one at startup.
 */
package velrato.android.virtuagym.data.injection.module

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import okhttp3.OkHttpClient
import velrato.android.common.data.AppPackage
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.domain.api.access.requester.FitnessAccessRequester
import velrato.android.virtuagym.domain.api.club.FitnessClubRequester
import velrato.android.virtuagym.domain.api.user.requester.FitnessUserRequester
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.domain.prefs.FitnessClubPrefsDataMapper

/**
 * The app-wide objects of the running application: each is made once, on first use, and shared.
 */
class ApplicationModule(
    private val application: Application,
    private val fitnessDatabase: FitnessDatabase
) : ApplicationComponent {

    /**
     * Each lazy uses Kotlin's default synchronized mode, so two threads asking at the same time
     * still get one shared instance.
     */
    private val dimensionConverter by lazy { DimensionConverter() }
    private val okHttpClient by lazy { OkHttpClient() }
    private val resourceRetriever by lazy { ResourceRetrieverImpl(application.applicationContext) }
    /**
     * The retriever is set on PlatformUrl before the lazy returns it, so no caller sees it without
     * one; reading platformUrl also builds resourceRetriever if that is not built yet.
     */
    private val platformUrl by lazy { PlatformUrl().also { it.resourceRetriever = resourceRetriever } }
    private val primaryColor by lazy { PrimaryColor() }
    private val accentColor by lazy { AccentColor() }
    private val cryptLib by lazy { CryptLib() }
    private val appPackage by lazy { AppPackage(application.packageName) }
    private val softKeyboardController by lazy { SoftKeyboardController(application) }
    private val lengthUnitSystem by lazy { LengthUnitSystem() }
    private val weightUnitSystem by lazy { WeightUnitSystem() }

    // The fitness app's own kinds, set up through its component on first use.
    private val cleaner by lazy { FitnessCleaner().also { Injector.appComponent.inject(it) } }
    /**
     * The new instance goes through inject before the lazy returns it, so callers only ever
     * receive it after that call has run.
     */
    private val sessionHandler by lazy { FitnessSessionHandler().also { Injector.appComponent.inject(it) } }
    private val clubPrefsDataMapper by lazy { FitnessClubPrefsDataMapper().also { Injector.appComponent.inject(it) } }
    private val clubRequester by lazy { FitnessClubRequester().also { Injector.appComponent.inject(it) } }
    private val userRequester by lazy { FitnessUserRequester().also { Injector.appComponent.inject(it) } }
    private val accessRequester by lazy { FitnessAccessRequester().also { Injector.appComponent.inject(it) } }

    /**
     * Read from fitnessDatabase on every call and not cached in this module.
     */
    override fun database(): SQLiteDatabase = fitnessDatabase.writableDatabase

    override fun applicationContext(): Context = application.applicationContext

    /**
     * Unlike applicationContext(), this returns the Application object itself as the Context.
     */
    override fun context(): Context = application

    override fun packageManager(): PackageManager = application.packageManager

    /**
     * Looked up on every call rather than kept in a field.
     */
    override fun notificationManager(): NotificationManager =
        application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun assetManager(): AssetManager = application.assets

    override fun dimensionConverter(): DimensionConverter = dimensionConverter

    override fun okHttpClient(): OkHttpClient = okHttpClient

    override fun resourceRetriever(): ResourceRetriever = resourceRetriever

    override fun platformUrl(): PlatformUrl = platformUrl

    override fun primaryColor(): PrimaryColor = primaryColor

    override fun accentColor(): AccentColor = accentColor

    override fun cryptLib(): CryptLib = cryptLib

    override fun appPackage(): AppPackage = appPackage

    override fun softKeyboardController(): SoftKeyboardController = softKeyboardController

    override fun lengthUnitSystem(): LengthUnitSystem = lengthUnitSystem

    override fun weightUnitSystem(): WeightUnitSystem = weightUnitSystem

    /**
     * Read from UserDetails on every call, so a change to the user's unit setting shows at the
     * next call.
     */
    override fun weightUnit(): WeightUnit = UserDetails.weightUnit

    override fun distanceUnit(): DistanceUnit = UserDetails.distanceUnit

    override fun cleaner(): Cleaner = cleaner

    override fun sessionHandler(): SessionHandler = sessionHandler

    override fun clubPrefsDataMapper(): IClubPrefsDataMapper = clubPrefsDataMapper

    override fun clubRequester(): IClubRequester = clubRequester

    override fun userRequester(): IUserRequester = userRequester

    override fun accessRequester(): IAccessRequester = accessRequester

    /**
     * Derived from the distance unit rather than stored: KM gives KPH and any other distance unit
     * gives MPH, so a user set to miles gets MPH.
     */
    override fun speedUnit(): SpeedUnit = if (UserDetails.distanceUnit == DistanceUnit.KM) SpeedUnit.KPH else SpeedUnit.MPH
}

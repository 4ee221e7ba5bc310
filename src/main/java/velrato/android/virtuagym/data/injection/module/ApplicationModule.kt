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
import velrato.android.virtuagym.domain.db.FitnessDatabase

/**
 * The app-wide objects of the running application: each is made once, on first use, and shared.
 */
class ApplicationModule(
    private val application: Application,
    private val fitnessDatabase: FitnessDatabase
) : ApplicationComponent {

    private val dimensionConverter by lazy { DimensionConverter() }
    private val okHttpClient by lazy { OkHttpClient() }
    private val resourceRetriever by lazy { ResourceRetrieverImpl(application.applicationContext) }
    private val platformUrl by lazy { PlatformUrl().also { it.resourceRetriever = resourceRetriever } }
    private val primaryColor by lazy { PrimaryColor() }
    private val accentColor by lazy { AccentColor() }
    private val cryptLib by lazy { CryptLib() }
    private val appPackage by lazy { AppPackage(application.packageName) }
    private val softKeyboardController by lazy { SoftKeyboardController(application) }
    private val lengthUnitSystem by lazy { LengthUnitSystem() }
    private val weightUnitSystem by lazy { WeightUnitSystem() }

    override fun database(): SQLiteDatabase = fitnessDatabase.writableDatabase

    override fun applicationContext(): Context = application.applicationContext

    override fun context(): Context = application

    override fun packageManager(): PackageManager = application.packageManager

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

    override fun weightUnit(): WeightUnit = UserDetails.weightUnit

    override fun distanceUnit(): DistanceUnit = UserDetails.distanceUnit

    override fun speedUnit(): SpeedUnit = if (UserDetails.distanceUnit == DistanceUnit.KM) SpeedUnit.KPH else SpeedUnit.MPH
}

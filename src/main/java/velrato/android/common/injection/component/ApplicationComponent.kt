/*
 * Declares the app-wide dependencies that other components build on. Each method hands out one
 * object, and generated components call these methods while filling their targets.
 * DaggerDatabaseComponent, for example, calls applicationContext() and resourceRetriever() for
 * each UserDetails it makes.
 */
package velrato.android.common.injection.component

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
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.resource.ResourceRetriever

/**
 * The app-wide objects, shared by every consumer.
 */
interface ApplicationComponent {
    fun database(): SQLiteDatabase

    /**
     * The context DaggerDatabaseComponent sets on each UserDetails it builds, rather than the one
     * from context().
     */
    fun applicationContext(): Context

    fun context(): Context

    fun packageManager(): PackageManager

    fun notificationManager(): NotificationManager

    fun assetManager(): AssetManager

    fun dimensionConverter(): DimensionConverter

    fun okHttpClient(): OkHttpClient

    /**
     * Also set on each UserDetails that DaggerDatabaseComponent builds.
     */
    fun resourceRetriever(): ResourceRetriever

    fun platformUrl(): PlatformUrl

    fun primaryColor(): PrimaryColor

    fun accentColor(): AccentColor

    fun cryptLib(): CryptLib

    fun appPackage(): AppPackage

    fun softKeyboardController(): SoftKeyboardController

    /**
     * LengthUnitSystem reads the distance unit from UserDetails on each access, so one instance
     * follows later profile changes.
     */
    fun lengthUnitSystem(): LengthUnitSystem

    /**
     * WeightUnitSystem likewise reads the weight unit from UserDetails on each access.
     */
    fun weightUnitSystem(): WeightUnitSystem

    /** The user's units as the profile sets them now. */
    fun weightUnit(): WeightUnit

    fun distanceUnit(): DistanceUnit

    fun speedUnit(): SpeedUnit

    fun cleaner(): Cleaner

    fun sessionHandler(): SessionHandler

    fun clubPrefsDataMapper(): IClubPrefsDataMapper

    fun clubRequester(): IClubRequester

    /**
     * Of the same type as the requester UserSyncTask fetches the user with.
     */
    fun userRequester(): IUserRequester

    fun accessRequester(): IAccessRequester
}

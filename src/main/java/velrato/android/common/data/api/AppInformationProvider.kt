/*
 * Builds AppInformation from this build's BuildConfig constants and the device's SDK level, anew
 * on every invocation.
 */
package velrato.android.common.data.api

import android.os.Build
import velrato.android.virtuagym.pro.duplex.BuildConfig

/**
 * Gives this build's [AppInformation].
 */
open class AppInformationProvider : () -> AppInformation {
    /**
     * The certificate-pinning flag is true only on SDK levels 27, 28 and 29.
     */
    override fun invoke() = AppInformation(
        packageName = BuildConfig.APPLICATION_ID,
        versionName = BuildConfig.VERSION_NAME,
        versionCode = BuildConfig.VERSION_CODE,
        backendName = BuildConfig.BACKEND_NAME,
        buildType = BuildConfig.BUILD_TYPE,
        appVariant = BuildConfig.APP_VARIANT,
        android10CertPinnningBugSdk = Build.VERSION.SDK_INT in 27..29
    )
}

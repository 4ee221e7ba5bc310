package velrato.android.common.data.api

/**
 * What the server is told about the app on every call.
 */
data class AppInformation(
    val packageName: String,
    val versionName: String,
    val versionCode: Int,
    val backendName: String,
    val buildType: String,
    val appVariant: String,
    val android10CertPinnningBugSdk: Boolean
)

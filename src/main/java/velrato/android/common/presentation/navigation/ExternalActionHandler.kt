package velrato.android.common.presentation.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import velrato.android.common.data.analytics.AnalyticsInteractor
import javax.inject.Inject

/**
 * Hands actions to other apps: web links, starting or installing another app, the app's settings.
 */
class ExternalActionHandler @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    fun openUrl(url: String) {
        start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Starts the app with [packageName], or opens its store page when it isn't installed.
     */
    fun openApp(packageName: String) {
        val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        // No launch intent means the package is not installed or has no launcher entry; then its
        // store page opens through the market scheme.
        start(launch ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }

    /**
     * Opens this app's page in the system settings (where a denied permission is granted).
     */
    fun openAppSettings() {
        start(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }

    /**
     * Asks the given context's package manager, not the injected one; flags 0 request no extra
     * package details.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    private fun start(intent: Intent) {
        try {
            // Without NEW_TASK, starting an activity from a context that is not an activity fails.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // No app on the device handles the action; nothing opens.
        }
    }
}

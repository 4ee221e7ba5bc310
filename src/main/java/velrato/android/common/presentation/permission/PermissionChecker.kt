package velrato.android.common.presentation.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * Tells which runtime permissions the app holds.
 */
class PermissionChecker @Inject constructor(private val context: Context) {

    /**
     * Whether the location permissions that GPS tracking needs are granted.
     */
    fun hasPermissions(): Boolean =
        isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Whether notifications still need the user's permission (Android 13 and later), unless the
     * user turned the question down for good (the preference "notification_permission").
     */
    fun isNotificationPermissionNeeded(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isGranted(Manifest.permission.POST_NOTIFICATIONS) &&
            VelratoAppBase.prefs.getString("notification_permission") != "permanently_denied"

    /**
     * Any result other than PERMISSION_GRANTED counts as not held.
     */
    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

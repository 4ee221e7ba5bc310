/*
 * Registers a one-off launcher with the activity's result registry for each request and launches
 * the system permission dialog. When the answer arrives, it turns the map of answers into a
 * PermissionResult and unregisters the launcher. requestNotificationPermission skips the dialog
 * entirely when it isn't needed.
 */
package velrato.android.common.presentation.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

/**
 * Asks the user for runtime permissions on behalf of [activity] and hands the answer to a callback.
 */
class PermissionRequester @Inject constructor(private val activity: ComponentActivity) {

    fun requestPermissions(permissions: Array<out String>, callback: (PermissionResult) -> Any?) {
        // Declared before assignment so that the result callback can unregister the very launcher
        // it belongs to once the one answer has come.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // The shared counter makes each key unique, for example "permission_request_1" and then
        // "permission_request_2", so requests running side by side never collide.
        launcher = activity.activityResultRegistry.register(
            "permission_request_" + nextRequest.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { answers ->
            launcher.unregister()
            // Grant states follow the order of permissions, and a permission missing from the
            // answers counts as denied: asking for [A, B] with answers {A=true} gives [GRANTED,
            // DENIED].
            val grantResults = IntArray(permissions.size) {
                if (answers[permissions[it]] == true) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            }
            callback(PermissionResult(permissions, grantResults))
        }
        launcher.launch(arrayOf(*permissions))
    }

    /**
     * Asks for the permission to show notifications (Android 13 and later; before, it is
     * granted), then runs [onGranted] or [onDenied].
     */
    fun requestNotificationPermission(context: Context, onGranted: () -> Unit, onDenied: () -> Unit) {
        // Below API 33 there is no notification permission to ask for, so it counts as granted at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        ) {
            onGranted()
            return
        }
        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS)) { if (it.isGranted) onGranted() else onDenied() }
    }

    /**
     * One counter for all requesters, so keys also differ between instances.
     */
    private companion object {
        val nextRequest = AtomicInteger()
    }
}

package velrato.android.common.presentation.permission

import android.content.pm.PackageManager

/**
 * The answer to one permission request: [grantResults] holds one grant state per requested
 * permission, in the order requested.
 */
class PermissionResult(val permissions: Array<out String>, val grantResults: IntArray) {

    /**
     * An empty result counts as denied, though all() alone would give true for no entries.
     */
    val isGranted: Boolean
        get() = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}

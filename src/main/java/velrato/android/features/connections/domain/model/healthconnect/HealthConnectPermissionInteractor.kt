package velrato.android.features.connections.domain.model.healthconnect

import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import javax.inject.Inject

/**
 * What the user let the app read from Health Connect. Without Health Connect on the phone nothing
 * is granted.
 */
class HealthConnectPermissionInteractor @Inject constructor() {

    @Inject
    lateinit var healthConnectClient: VgHealthConnectClient

    @Inject
    lateinit var healthConnect: HealthConnect

    /**
     * The app's Health Connect permissions that the user granted.
     */
    suspend fun getGrantedPermissions(): Set<String> {
        // The client may only be asked for when Health Connect is available, so without it nothing
        // counts as granted.
        if (!healthConnectClient.isAvailable()) return emptySet()
        val granted = healthConnectClient.client.permissionController.getGrantedPermissions()
        // Only the app's own permissions from the enum are kept; anything else Health Connect
        // reports is left out.
        return HealthConnectPermissions.values().map { it.permission }.filter { it in granted }.toSet()
    }

    /**
     * Each call asks Health Connect again; nothing is cached.
     */
    suspend fun hasPermission(permission: HealthConnectPermissions): Boolean =
        permission.permission in getGrantedPermissions()

    /**
     * Gives back what the user granted; Health Connect is no longer connected.
     */
    suspend fun revokePermissions() {
        // Revoking needs Health Connect, but disconnecting happens even without it.
        if (healthConnectClient.isAvailable()) {
            healthConnectClient.client.permissionController.revokeAllPermissions()
        }
        healthConnect.disconnect()
    }

    companion object {
        /**
         * Each entry holds Health Connect's read permission for one record type.
         */
        enum class HealthConnectPermissions(val permission: String) {
            READ_EXERCISE(HealthPermission.getReadPermission(ExerciseSessionRecord::class)),
            READ_DISTANCE(HealthPermission.getReadPermission(DistanceRecord::class)),
            READ_TOTAL_CALORIES_BURNED(HealthPermission.getReadPermission(TotalCaloriesBurnedRecord::class)),
        }
    }
}

package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import javax.inject.Inject

/**
 * Gives back the Health Connect permissions of the user who leaves; Health Connect is no longer
 * connected.
 */
class UserHealthConnectCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var healthConnectPermissionInteractor: HealthConnectPermissionInteractor

    override suspend fun clean() {
        // The user who comes next has to grant the Health Connect permissions again before
        // anything reads from it.
        healthConnectPermissionInteractor.revokePermissions()
    }
}

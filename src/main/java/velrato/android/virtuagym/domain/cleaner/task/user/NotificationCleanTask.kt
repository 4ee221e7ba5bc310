package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import javax.inject.Inject

/**
 * Deletes the user's notifications and this device's push registration, so that the next user of
 * the device gets neither.
 */
class NotificationCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var notificationDataMapper: NotificationDataMapper

    @Inject
    lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    override suspend fun clean() {
        // The stored notifications and the push token both belong to the user who is signing out.
        notificationDataMapper.deleteAll()
        DeviceRegistrationDataMapper.deleteRegistrationToken()
    }
}

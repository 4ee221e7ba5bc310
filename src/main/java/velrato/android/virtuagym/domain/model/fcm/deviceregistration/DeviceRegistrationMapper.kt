package velrato.android.virtuagym.domain.model.fcm.deviceregistration

import velrato.android.virtuagym.domain.api.fcm.deviceregistration.client.DeviceRegistrationRequestBody
import javax.inject.Inject

/**
 * Maps the device's registration to the body the platform's device registration calls take.
 */
class DeviceRegistrationMapper @Inject constructor() {

    /**
     * The token and guid pass through as they are, nulls included. remoteGuid stays null until the
     * server has given the registration one.
     */
    fun toRequestBody(deviceRegistration: DeviceRegistration) = DeviceRegistrationRequestBody(
        registration_token = deviceRegistration.token,
        device_registration_guid = deviceRegistration.remoteGuid,
        platform = "android",
    )
}

package velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester

import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistrationMapper
import javax.inject.Inject

/**
 * What the device registration sync sends with: the body mapper and the platform client.
 */
class DeviceRegistrationRequester @Inject constructor() {

    /**
     * Both are field-injected and unset until the component injects this instance.
     */
    @Inject
    lateinit var deviceRegistrationMapper: DeviceRegistrationMapper

    @Inject
    lateinit var apiClient: FitnessApiClient
}

package velrato.android.virtuagym.domain.api.fcm.deviceregistration.response

/** The server's answer to a device registration, with the registration's guid. */
class DeviceRegistrationResponse(val result: Result?) {
    /**
     * Either the result or its guid can be null.
     */
    class Result(val device_registration_guid: String?)
}

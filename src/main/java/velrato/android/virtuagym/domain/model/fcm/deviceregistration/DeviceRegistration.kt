package velrato.android.virtuagym.domain.model.fcm.deviceregistration

/**
 * This device's push registration: the messaging token and, once the server knows the device,
 * the guid the server gave the registration.
 */
class DeviceRegistration(var token: String?, var remoteGuid: String?)

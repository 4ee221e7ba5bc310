package velrato.android.virtuagym.domain.api.fcm.deviceregistration.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.response.DeviceRegistrationResponse

/** What the device registration calls send: the push token, and the registration's guid once known. */
class DeviceRegistrationRequestBody(
    val registration_token: String?,
    val device_registration_guid: String?,
    val platform: String,
)

/**
 * The platform API's push device registration: a POST registers the device, a PUT gives a known
 * registration (by its guid) a new token.
 */
interface DeviceRegistrationApiClient {

    /**
     * The JSON keys are the property names as written. The guid stays null until a registration
     * has been answered.
     */
    @POST("v1/device_registration")
    suspend fun post(@Body body: DeviceRegistrationRequestBody): Response<DeviceRegistrationResponse>

    /**
     * This is for a registration the server knows, identified by device_registration_guid.
     */
    @PUT("v1/device_registration")
    suspend fun put(@Body body: DeviceRegistrationRequestBody): Response<DeviceRegistrationResponse>
}

/*
 * Keeps the device's push registration in step with the server by reading the stored token and
 * guid, then POSTing a new registration when no guid exists or PUTing an update when one does.
 * Every successful response goes through saveDeviceRegistrationResult, which stores the guid the
 * server returns. A PUT that fails with certain errors falls back to a POST. The work runs in a
 * coroutine on the IO dispatcher, and the Single emits 1 once the upload branch is taken, 0 when
 * sync is skipped, or an error through OnSyncError.
 */
package velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.common.extensions.invalidJsonError
import velrato.android.common.extensions.notSpecifiedError
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester.DeviceRegistrationRequester
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.response.DeviceRegistrationResponse
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import retrofit2.Response
import rx.Single
import javax.inject.Inject

class DeviceRegistrationSyncTask : SyncTask {
    @Inject
    lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    @Inject
    lateinit var deviceRegistrationRequester: DeviceRegistrationRequester

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    constructor() : super()

    override fun sync(force: Boolean): Single<Number> = syncDeviceRegistration(force)

    /**
     * Each subscription launches a new coroutine scope, and the subscriber is completed from
     * inside that coroutine rather than by the launch call.
     */
    fun syncDeviceRegistration(uploadToServer: Boolean): Single<Number> {
        return Single.create<Number> { subscriber ->
            CoroutineScope(Dispatchers.IO).launch {
                // Only non-test accounts with a non-none auth type, in apps other than coach and
                // food tracker, sync at all; any other case emits 0 without reading the stored
                // registration.
                if (VelratoAppBase.prefs.hasNonNoneAuthType() && !VelratoAppBase.prefs.isTestAccount
                        && !userDetails.isCoach() && !userDetails.isFoodTrackerApp) {
                    val deviceRegistration = deviceRegistrationDataMapper.getDeviceRegistration()

                    if (deviceRegistration.token != null) {
                        try {
                            // Without a guid the device is not known to the server yet
                            if (deviceRegistration.remoteGuid == null) {
                                addDeviceRegistration(deviceRegistration)
                            } else {
                                // With a guid but an empty token, no request is made and the
                                // Single still emits 1.
                                if (deviceRegistration.token!!.isNotEmpty()) {
                                    updateOrAddDeviceRegistration(deviceRegistration)
                                }
                            }
                            // The helpers only log a non-successful HTTP response, so such a
                            // response still reaches this line; only thrown errors go to
                            // OnSyncError.
                            subscriber.onSuccess(1L)
                        } catch (error: Throwable) {
                            OnSyncError(subscriber).call(error)
                        }
                    } else {
                        Logger.log("returned DeviceRegistrationSyncTask, no registration token to sync", null)
                        subscriber.onSuccess(0L)
                    }
                } else {
                    subscriber.onSuccess(0L)
                }
            }
        }
    }

    private suspend fun updateOrAddDeviceRegistration(deviceRegistration: DeviceRegistration) {
        Logger.log("DeviceRegistrationSyncTask executing PUT", null)
        val requestBody = deviceRegistrationRequester.deviceRegistrationMapper.toRequestBody(deviceRegistration)
        val client = deviceRegistrationRequester.apiClient.deviceRegistrationApiClient.value
        val response = client.put(requestBody)

        when {
            // Example: a PUT answered with a 2xx response saves the returned guid, one matching
            // notSpecifiedError or invalidJsonError is retried as a POST with the same
            // registration, and any other failure is logged and dropped.
            response.raw().isSuccessful -> {
                saveDeviceRegistrationResult(response)
            }
            response.notSpecifiedError() || response.invalidJsonError() -> {
                addDeviceRegistration(deviceRegistration)
            }
            else -> {
                Logger.logException(Exception(response.raw().message))
            }
        }
    }

    suspend fun addDeviceRegistration(deviceRegistration: DeviceRegistration) {
        Logger.log("DeviceRegistrationSyncTask executing POST", null)
        val requestBody = deviceRegistrationRequester.deviceRegistrationMapper.toRequestBody(deviceRegistration)
        val client = deviceRegistrationRequester.apiClient.deviceRegistrationApiClient.value
        val response = client.post(requestBody)

        if (response.raw().isSuccessful) {
            saveDeviceRegistrationResult(response)
        } else {
            Logger.logException(Exception(response.raw().message))
        }
    }

    fun saveDeviceRegistrationResult(response: Response<DeviceRegistrationResponse>) {
        try {
            // A missing body or result returns without saving, leaving the stored registration as
            // it was.
            val responseBody = response.body() ?: return
            val result = responseBody.result ?: return
            val guid = result.device_registration_guid
            // The token is read again from storage rather than taken from the request, so the
            // saved record pairs the currently stored token with the new guid.
            val deviceRegistration = DeviceRegistration(
                    token = deviceRegistrationDataMapper.getDeviceRegistration().token,
                    remoteGuid = guid
            )
            deviceRegistrationDataMapper.updateDeviceRegistration(deviceRegistration)
        } catch (e: JSONException) {
            Logger.logException(e)
        }
    }
}

/*
 * Keeps this device's messaging registration, a token and a remote guid, in app preferences under
 * two fixed keys. The companion functions read, write and clear those keys. The instance methods
 * delegate to them, so both paths share the same stored values. registerDevice and
 * loadRegistration build on getRegistration, and loadRegistration runs it off the main thread.
 */
package velrato.android.virtuagym.domain.db.fcm.deviceregistration

import androidx.compose.runtime.internal.StabilityInferred

import com.google.firebase.messaging.FirebaseMessaging

import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration

import java.io.IOException

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@StabilityInferred(parameters = 1)
class DeviceRegistrationDataMapper @Inject constructor() {

    companion object {

        fun getRegistration(): DeviceRegistration {
            val registrationToken = VelratoAppBase.prefs.getString(
                "device_registration_token",
            )

            val remoteGuid = VelratoAppBase.prefs.getString(
                "device_registration_remote_guid",
            )

            return DeviceRegistration(registrationToken, remoteGuid)
        }

        /**
         * Both keys are always written together with the registration's values, nulls included, so
         * a save replaces the whole stored pair.
         */
        fun saveRegistration(deviceRegistration: DeviceRegistration) {
            VelratoAppBase.prefs.putString(
                "device_registration_token",
                deviceRegistration.token,
            )
            VelratoAppBase.prefs.putString(
                "device_registration_remote_guid",
                deviceRegistration.remoteGuid,
            )
        }

        /**
         * An IOException from deleting the messaging token is only logged. The stored token and
         * guid are overwritten with nulls whether or not deletion succeeded.
         */
        fun deleteRegistrationToken() {
            try {
                FirebaseMessaging.getInstance().deleteToken()
            } catch (exception: IOException) {
                Logger.logException(exception)
            }

            saveRegistration(
                DeviceRegistration(
                    null,
                    null,
                ),
            )

            Logger.log("Registration token deleted")
        }
    }

    fun getDeviceRegistration(): DeviceRegistration = getRegistration()

    fun updateDeviceRegistration(deviceRegistration: DeviceRegistration) = saveRegistration(deviceRegistration)

    /**
     * Keeps a new messaging token with the stored registration (its guid stays), for the next
     * device registration sync to send; then tells the subscriber, if any.
     */
    fun registerDevice(token: String, subscriber: SingleSubscriber<*>?) {
        val registration = getDeviceRegistration()
        registration.token = token
        updateDeviceRegistration(registration)
        subscriber?.onSuccess(null)
    }

    /**
     * Reads the registration on the io scheduler and delivers it on the main thread. The emitted
     * value is a DeviceRegistration even though the Single is typed Any.
     */
    fun loadRegistration(): Single<Any> =
        Single.create<Any> { subscriber ->
            subscriber.onSuccess(getRegistration())
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

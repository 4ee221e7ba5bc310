/*
 * Device listener whose callback receives a TNTRSDevice with a state code and an optional upload
 * response.
 */
package velrato.android.features.devices.domain.model.tanita

import velrato.android.features.devices.domain.model.tanita.connection.TNTRSDevice

class StartMeasureListener : TNTRSDevice.TNTRSDeviceListener {

    override fun device(tntRSDevice: TNTRSDevice, stateCode: Int, uploadResponse: String?) {
        tntRSDevice.toUpload
    }
}

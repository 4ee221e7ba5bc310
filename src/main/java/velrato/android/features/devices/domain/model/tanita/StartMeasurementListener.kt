/*
 * Reacts to each manager callback by sending the measurement command to the peripheral it reports;
 * TanitaController registers one instance before calling connect.
 */
package velrato.android.features.devices.domain.model.tanita

import velrato.android.features.devices.domain.model.tanita.connection.RSBLEManager
import velrato.android.features.devices.domain.model.tanita.connection.RSBLEPeripheral

class StartMeasurementListener : RSBLEManager.RSBLEManagerListener {
    override fun manager(
        manager: RSBLEManager,
        peripheral: RSBLEPeripheral,
        responseCode: Int?
    ) {
        // Sent whatever the response code, including when it is null.
        peripheral.sendMeasurementCommand()
    }
}

/*
 * Implements the peripheral listener interface with an empty body, so it overrides nothing.
 */
package velrato.android.features.devices.domain.model.tanita

import velrato.android.features.devices.domain.model.tanita.connection.RSBLEPeripheral

class ConnectToPeripheralListener : RSBLEPeripheral.RSBLEPeripheralListener {
}

/*
 * Holds the UUIDs of the scale's GATT service, its transmit and receive characteristics, and the
 * configuration descriptor.
 */
package velrato.android.features.devices.domain.model.tanita.connection

import java.util.UUID

public object RSBLEConstants {
    public val TANITA_SPP_SERVICE_UUID: UUID = UUID.fromString("1EDBA8E2-0AEE-4039-8C9B-267D7EAB2FA0")
    public val TANITA_SPP_TRANSMIT_CHARACTERISTIC_UUID: UUID = UUID.fromString("1EDBA8E2-0AEE-4039-8C9B-267D7EAB2FA8")
    public val TANITA_SPP_RECEIVE_CHARACTERISTIC_UUID: UUID = UUID.fromString("1EDBA8E2-0AEE-4039-8C9B-267D7EAB2FAA")
    /**
     * Standard Bluetooth Client Characteristic Configuration Descriptor, which a client writes to
     * switch notifications or indications on.
     */
    public val cccdUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
}

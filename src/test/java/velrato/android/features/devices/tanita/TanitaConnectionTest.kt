/*
 * Connects a TanitaController to a scale played by the GATT shadows, then checks the scrambled
 * packets sent and received over the SPP service. It covers the start-measurement command written
 * on the transmit characteristic, a measurement assembled from split notifications, values that do
 * not parse, and packets that are rejected. Setup builds the service, starts a measurement for a
 * filled-in user and reports the connection. Every test then talks through that one GATT
 * connection and records each listener call. Frames are built by packet() and passed through
 * scramble() before delivery.
 */
package velrato.android.features.devices.tanita

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.features.devices.domain.model.tanita.TanitaController
import velrato.android.features.devices.domain.model.tanita.connection.RSBLEConstants
import velrato.android.features.devices.domain.model.tanita.connection.RSBLEPeripheral
import velrato.android.features.devices.domain.model.tanita.connection.TNTRSDevice
import velrato.android.features.devices.domain.model.tanita.connection.TNTRSUserInformation

/**
 * Robolectric's GATT shadows play the MC-780: it offers the SPP service, and the test gives the
 * notification bytes it sends.
 */
@RunWith(RobolectricTestRunner::class)
class TanitaConnectionTest {
    private val rx = BluetoothGattCharacteristic(
        RSBLEConstants.TANITA_SPP_RECEIVE_CHARACTERISTIC_UUID,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ
    )
    private val tx = BluetoothGattCharacteristic(
        RSBLEConstants.TANITA_SPP_TRANSMIT_CHARACTERISTIC_UUID,
        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE
    )
    /**
     * Each listener call is kept as (stateCode, uploadResponse). A complete measurement records
     * code 0 with its text, and a bad packet records the INVALID_PACKET value with null.
     */
    private val answers = mutableListOf<Pair<Int, String?>>()
    private lateinit var gatt: BluetoothGatt
    private lateinit var device: TNTRSDevice

    @Before
    fun connect() {
        val service = BluetoothGattService(RSBLEConstants.TANITA_SPP_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        // rx gets a CCCD so the controller can turn on its notifications. JUnit builds a new
        // instance per test, so rx and tx are fresh and the descriptor is added once to each.
        rx.addDescriptor(BluetoothGattDescriptor(RSBLEConstants.cccdUuid, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(tx)
        service.addCharacteristic(rx)
        val scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        shadowOf(scale).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(service)
            shadowOf(gatt).allowCharacteristicNotification(rx)
        }
        val user = TNTRSUserInformation().apply {
            // Each field shows up in the start command checked in measuresOnceConnected: the
            // serial number as ID, gender as GE 2, figure as Bt 0, height as Hm and age as AG.
            serialNumber = "0000000000000001"; age = 30; height = 180.0; gender = TNTRSUserInformation.Gender.FEMALE
            figure = TNTRSUserInformation.Figure.STANDARD
        }
        val listener = object : TNTRSDevice.TNTRSDeviceListener {
            override fun device(tntRSDevice: TNTRSDevice, stateCode: Int, uploadResponse: String?) {
                answers.add(stateCode to uploadResponse)
            }
        }
        val controller = TanitaController().apply { context = RuntimeEnvironment.getApplication() }
        // the MC780 takes no user without a figure
        assertNull(controller.startMeasurement(scale.address, TNTRSUserInformation(), listener))
        // The filled-in user gets a device back; the !! fails setup if the controller returns null
        // here too.
        device = controller.startMeasurement(scale.address, user, listener)!!
        gatt = shadowOf(scale).bluetoothGatts.single()
        // Reporting the connection lets the controller discover the service, enable rx
        // notifications and send the start command.
        shadowOf(gatt).notifyConnection(scale.address)
    }

    /**
     * Each byte is XORed with 0x5a, kept to 8 bits, and then has its two nibbles swapped. Because
     * it works byte by byte, any split of a frame can be scrambled piece by piece.
     */
    private fun scramble(bytes: ByteArray) = ByteArray(bytes.size) {
        val b = (bytes[it].toInt() xor 0x5a) and 0xff
        ((b shl 4) or (b ushr 4)).toByte()
    }

    /**
     * Inverts scramble: it swaps the nibbles back, then XORs with 0x5a.
     */
    private fun descramble(bytes: ByteArray) = ByteArray(bytes.size) {
        val b = bytes[it].toInt() and 0xff
        (((b shl 4) or (b ushr 4)) xor 0x5a).toByte()
    }

    /**
     * The frame is a length byte (payload length + 4), the direction, a zero byte, the payload,
     * and then a checksum. The checksum is the low byte of the sum of all earlier bytes, XOR 0xff.
     * For packet(""): 4 + 0x81 + 0 = 133, and 133 xor 255 = 122, giving the frame 4, 0x81, 0, 122.
     */
    private fun packet(payload: String, direction: Int = 0x81): ByteArray {
        val bytes = byteArrayOf((payload.length + 4).toByte(), direction.toByte(), 0) + payload.toByteArray() + 0
        bytes[bytes.size - 1] = (bytes.dropLast(1).sumOf { it.toInt() and 0xff } xor 0xff).toByte()
        return bytes
    }

    /**
     * Scrambles the frame and hands it to the callback the controller registered, as if rx had
     * notified.
     */
    private fun notify(bytes: ByteArray) = shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, rx, scramble(bytes))

    @Test
    fun measuresOnceConnected() {
        // the measurement command went out on the transmit characteristic as soon as the CCCD was
        // confirmed
        val written = descramble(shadowOf(gatt).latestWrittenBytes)
        assertEquals(packet("START_MEASURE,ID,0000000000000001,GE,2,Bt,0,Hm,180.0,AG,30", 0x01).toList(), written.toList())
        // tx is expected to use a write with response.
        assertEquals(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, tx.writeType)

        // an acknowledgement and the measurement, the second packet split over two notifications
        val bytes = packet("") + packet("MO,MC-780,Wk,73.5,fW,21.3,AG,30")
        // The acknowledgement frame is 4 bytes and the measurement frame 35 (a 31-byte payload +
        // 4). The first 10 bytes therefore carry the whole acknowledgement and 6 bytes of the
        // measurement, and nothing may be reported until the rest arrives.
        notify(bytes.copyOfRange(0, 10))
        assertEquals(emptyList<Pair<Int, String?>>(), answers)
        notify(bytes.copyOfRange(10, bytes.size))
        assertEquals(listOf(0 to "MO,MC-780,Wk,73.5,fW,21.3,AG,30"), answers)
        // Numbers are parsed to Double or Int as their text reads, and the model name stays a
        // String.
        assertEquals(mapOf<String?, Any?>("MO" to "MC-780", "Wk" to 73.5, "fW" to 21.3, "AG" to 30), device.toUpload!!.values)
    }

    @Test
    fun aMeasurementWithAnEmptyOrUnreadableNumberIsStillReported() {
        notify(packet("MO,MC-780,Wk,,fW,n/a,AG,30"))
        assertEquals(listOf(0 to "MO,MC-780,Wk,,fW,n/a,AG,30"), answers)
        assertEquals(TNTRSDevice.TNTRSDeviceState.IDLE, device.state)
        // Keys whose value is empty or not a number are left out of the values. The measurement is
        // still reported and the device returns to IDLE.
        assertEquals(mapOf<String?, Any?>("MO" to "MC-780", "AG" to 30), device.toUpload!!.values)
    }

    @Test
    fun badPacketsReportAnInvalidPacket() {
        // Adding 1 to the last byte breaks only the checksum.
        val wrongChecksum = packet("Wk,73.5").also { it[it.size - 1] = (it.last() + 1).toByte() }
        notify(wrongChecksum)
        // A well-formed frame in the 0x01 direction, the one the start command used, is rejected
        // when received.
        notify(packet("Wk,73.5", direction = 0x01))
        // A two-byte frame, shorter than the four bytes of an empty-payload frame.
        notify(byteArrayOf(2, 0x81.toByte()))
        assertEquals(List(3) { RSBLEPeripheral.RSBLECommunicationState.INVALID_PACKET.value to null }, answers)
        // No bad packet leaves an upload behind.
        assertNull(device.toUpload)
    }
}

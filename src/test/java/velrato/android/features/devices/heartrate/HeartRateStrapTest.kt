/*
 * Tests BluetoothDeviceHeartRateInteractor with a Polar strap address. It checks whether a strap
 * counts as paired and connected, and how its heart-rate source parses measurement notifications
 * and reports connection changes. Paired follows the stored MAC preference, and connected follows
 * the phone's Bluetooth manager holding a GATT connection to that device. The measurement test
 * connects through the source, lets the shadow GATT offer the Heart Rate service, and then feeds
 * notifications through the GATT callback that the source registered.
 */
package velrato.android.features.devices.heartrate

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice

/**
 * Robolectric's Bluetooth shadows play a Polar strap: the test gives the bytes of its Heart Rate
 * Measurement notifications.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HeartRateStrapTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every device model is set on the interactor, though only the strap is exercised. The
     * heart-rate controller and the interactor both get the test application as context.
     */
    private val interactor = BluetoothDeviceHeartRateInteractor().apply {
        neoHealthGo = NeoHealthGo(); neoHealthPulse = NeoHealthPulse(); neoHealthBeat = NeoHealthBeat()
        polarDevice = PolarDevice(); garminDevice = GarminDevice(); myzoneDevice = MyzoneDevice()
        otherOpenBluetoothDevice = OtherOpenBluetoothDevice()
        openBluetoothHeartRateController = OpenBluetoothHeartRateController().apply { context = app }
        context = app
    }
    /**
     * A remote device from the default adapter, at the address the tests store and connect to.
     */
    private val strap = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)

    @Test
    fun aStoredStrapIsPairedAndConnectedWhileThePhoneHoldsItsGattConnection() {
        // Nothing is paired until the strap's address is stored under the Polar heart-rate
        // preference key.
        assertFalse(interactor.hasPairedDevice())
        VelratoAppBase.prefs.putString("device.polar_heartrate_trackers.mac_address", ADDRESS)
        assertTrue(interactor.hasPairedDevice())
        // A stored address alone does not count as a connection.
        assertFalse(interactor.hasConnectedDevice())

        // Registering the strap as GATT-connected with the Bluetooth manager shadow is what makes
        // the interactor report a connected device.
        shadowOf(app.getSystemService(BluetoothManager::class.java)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, strap)
        assertTrue(interactor.hasConnectedDevice())
    }

    @Test
    fun heartRateMeasurementsGiveTheirUint8OrUint16Value() {
        val measurement = BluetoothGattCharacteristic(
            OpenBluetoothHeartRateController.HEART_RATE_MEASUREMENT_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ
        )
        measurement.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
        val service = BluetoothGattService(OpenBluetoothHeartRateController.HEART_RATE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(measurement)
        // Runs when the source opens its GATT connection. It adds the Heart Rate service and lets
        // the measurement characteristic notify, so the later discovery finds them.
        shadowOf(strap).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(service)
            shadowOf(gatt).allowCharacteristicNotification(measurement)
        }
        val beats = mutableListOf<Int>()
        val states = mutableListOf<Boolean>()
        // Reading the lazy's value creates the heart-rate source on first use.
        val source = interactor.lazyHeartRateSource.value
        assertTrue(source.connect(ADDRESS, object : OpenBluetoothHeartRateController.Callback {
            override fun onHeartRate(bpm: Int) { beats.add(bpm) }
            override fun onConnectionStateChanged(isConnected: Boolean) { states.add(isConnected) }
        }))
        // connect must have opened exactly one GATT connection to the strap; single() fails
        // otherwise.
        val gatt: BluetoothGatt = shadowOf(strap).bluetoothGatts.single()
        // Reporting the connection leads the source to find the service and write the enable value
        // to the CCCD, which is checked next. It also records true in states.
        shadowOf(gatt).notifyConnection(ADDRESS)
        // notifications of the measurement were turned on
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).latestWrittenBytes)

        val callback = shadowOf(gatt).gattCallback
        // flags 0x00: UINT8; 0x16: UINT8 with sensor contact bits; 0x01: UINT16, little-endian
        callback.onCharacteristicChanged(gatt, measurement, byteArrayOf(0x00, 72))
        // 0x16 keeps bit 0 clear, so the rate is the single byte 0xB4 = 180. The two bytes after
        // it are not part of the value.
        callback.onCharacteristicChanged(gatt, measurement, byteArrayOf(0x16, 0xB4.toByte(), 0x10, 0x02))
        // With bit 0 set the rate takes two bytes, low byte first: 0x2C + 0x01 × 256 = 44 + 256 =
        // 300.
        callback.onCharacteristicChanged(gatt, measurement, byteArrayOf(0x01, 0x2C, 0x01))
        assertEquals(listOf(72, 180, 300), beats)

        shadowOf(gatt).notifyDisconnection(ADDRESS)
        // The disconnection adds false after the earlier true, and no other state change is
        // reported.
        assertEquals(listOf(true, false), states)
    }

    companion object {
        private const val ADDRESS = "00:22:D0:11:22:33"
        private val CCCD = java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}

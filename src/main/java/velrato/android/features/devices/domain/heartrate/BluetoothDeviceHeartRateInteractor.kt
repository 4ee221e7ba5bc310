/*
 * Reports whether any supported heart-rate device is paired, connected, or paired and wireless, by
 * gathering the injected device models into one list and querying each in turn. The fields are
 * filled by field injection after construction, so every query assumes injection has finished. The
 * two lazy values defer their work until first read, so their targets are resolved only when
 * something asks for them.
 */
package velrato.android.features.devices.domain.heartrate

import android.content.Context

import velrato.android.common.domain.devices.BluetoothDevice
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoHeartRateController
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import velrato.android.libraries.bluetooth.BluetoothEnabler

import javax.inject.Inject

class BluetoothDeviceHeartRateInteractor @Inject constructor() {

    interface Listener

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    @Inject
    lateinit var neoHealthPulse: NeoHealthPulse

    @Inject
    lateinit var neoHealthBeat: NeoHealthBeat

    @Inject
    lateinit var polarDevice: PolarDevice

    @Inject
    lateinit var garminDevice: GarminDevice

    @Inject
    lateinit var myzoneDevice: MyzoneDevice

    @Inject
    lateinit var otherOpenBluetoothDevice: OtherOpenBluetoothDevice

    @Inject
    lateinit var openBluetoothHeartRateController: OpenBluetoothHeartRateController

    @Inject
    lateinit var neoHealthGoHeartRateController: NeoHealthGoHeartRateController

    @Inject
    lateinit var context: Context

    /**
     * Kept as a Lazy object rather than a delegate, so callers read `.value`; the injected
     * controller is captured on the first read and returned unchanged afterwards.
     */
    val lazyHeartRateSource = lazy { openBluetoothHeartRateController }

    /**
     * Built on first access from the injected context; reading it before injection has set
     * `context` throws UninitializedPropertyAccessException.
     */
    val bluetoothEnabler by lazy { BluetoothEnabler(context) }

    /**
     * The `&&` short-circuits, so when nothing is paired the connection check never runs;
     * otherwise the device list is built twice, once per check.
     */
    fun hasConnectedDevice(): Boolean =
        hasPairedDevice() && getAllDevices().any { it.isConnected() }

    fun hasPairedDevice(): Boolean =
        getAllDevices().any { it.isPaired() }

    fun hasPairedWirelessDevice(): Boolean =
        getAllDevices().any { it.isPaired() && it.isWireless() }

    /**
     * Builds a fresh list on each call, in this fixed order, which is also the order in which
     * `any` checks devices and stops at the first match.
     */
    fun getAllDevices(): List<BluetoothDevice> =
        listOf(
            neoHealthBeat,
            neoHealthPulse,
            myzoneDevice,
            neoHealthGo,
            polarDevice,
            garminDevice,
            otherOpenBluetoothDevice,
        )
}

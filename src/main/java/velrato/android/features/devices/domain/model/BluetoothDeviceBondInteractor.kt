/*
 * Saves, clears and reports the stored name and MAC address of a chosen Bluetooth device, keyed
 * per model in the app preferences. `saveDeviceAndTrackConnection` runs four steps in order: it
 * drops the system bond through reflection for most models, writes that model's preference keys,
 * logs a connect event, and merges the device's body-metric origins into a stored set.
 * `disconnectAndClearDevice` removes the same keys for the heart-rate models; for GO it first
 * sends a disconnect command to a service through that controller. Screen tracking and connect
 * tracking trim the technical name in the same way before sending it to analytics.
 */
package velrato.android.features.devices.domain.model

import android.content.Context

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.devices.BluetoothDevice
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.features.devices.domain.model.accuniq.AccuniqController
import velrato.android.features.devices.domain.model.inbody.InbodyClassicController
import velrato.android.features.devices.domain.model.inbody.InbodyController
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxController
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxSeController
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulseController
import velrato.android.features.devices.domain.model.tanita.TanitaController
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor

import javax.inject.Inject

class BluetoothDeviceBondInteractor @Inject constructor() {

    @Inject
    lateinit var neoHealthOnyxController: NeoHealthOnyxController

    @Inject
    lateinit var neoHealthOnyxSeController: NeoHealthOnyxSeController

    @Inject
    lateinit var neoHealthGoController: NeoHealthGoController

    @Inject
    lateinit var neoHealthPulseController: NeoHealthPulseController

    @Inject
    lateinit var inbodyController: InbodyController

    @Inject
    lateinit var inbodyClassicController: InbodyClassicController

    @Inject
    lateinit var accuniqController: AccuniqController

    @Inject
    lateinit var tanitaController: TanitaController

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var context: Context

    /**
     * Created on first `.value` read, inside the bond-removal step, using the injected context.
     */
    val bluetoothDeviceInteractorLazy = lazy { BluetoothDeviceInteractor(context) }

    /**
     * Clears the preference keys written by `saveDeviceAndTrackConnection` for the same model. A
     * model that has no branch of its own, or that falls to `else`, is left unchanged.
     */
    fun disconnectAndClearDevice(device: BluetoothDevice) {
        when (device.model) {
            BluetoothDevice.Model.PULSE -> {
                VelratoAppBase.prefs.removePreference("device.neo_health_pulse.mac_address")
                VelratoAppBase.prefs.removePreference("device.neo_health_pulse.name")
            }
            BluetoothDevice.Model.BEAT -> {
                VelratoAppBase.prefs.removePreference("device.neo_health_beat.mac_address")
                VelratoAppBase.prefs.removePreference("device.neo_health_beat.name")
            }
            BluetoothDevice.Model.ONYX -> {
                // Onyx keys are written as null through `putString`, the same call that stored
                // them, rather than removed with `removePreference`.
                VelratoAppBase.prefs.putString("device.neo_health_onyx.name", null)
                VelratoAppBase.prefs.putString("device.neo_health_onyx.mac_address", null)
            }
            BluetoothDevice.Model.ONYX_SE -> {
                VelratoAppBase.prefs.putString("device.neo_health_onyx_se.name", null)
                VelratoAppBase.prefs.putString("device.neo_health_onyx_se.mac_address", null)
            }
            BluetoothDevice.Model.GO -> {
                // The disconnect intent comes from the GO controller's command factory and is
                // started as a service with that controller's context, before the stored keys are
                // cleared. The version and last_sync keys removed below are not written by
                // `saveDeviceAndTrackConnection`.
                val intent = neoHealthGoController.neoHealthGoCommandFactory.createIntent()
                    .setAction("action_disconnect")
                neoHealthGoController.context.startService(intent)

                VelratoAppBase.prefs.removePreference("device.neo_health_go.name")
                VelratoAppBase.prefs.removePreference("device.neo_health_go.version")
                VelratoAppBase.prefs.removePreference("device.neo_health_go.mac_address")
                VelratoAppBase.prefs.removePreference("device.neo_health_go.last_sync")
            }
            BluetoothDevice.Model.POLAR_DEVICES -> {
                VelratoAppBase.prefs.removePreference("device.polar_heartrate_trackers.mac_address")
                VelratoAppBase.prefs.removePreference("device.polar_heartrate_trackers.name")
            }
            // These four body-composition models take no action here, so any name and address
            // saved for them stay in preferences.
            BluetoothDevice.Model.INBODY_570,
            BluetoothDevice.Model.INBODY_570_CLASSIC,
            BluetoothDevice.Model.ACCUNIQ_BC380,
            BluetoothDevice.Model.TANITA_MC780 -> {
            }
            BluetoothDevice.Model.GARMIN_DEVICES -> {
                VelratoAppBase.prefs.removePreference("device.garmin_heartrate_trackers.mac_address")
                VelratoAppBase.prefs.removePreference("device.garmin_heartrate_trackers.name")
            }
            BluetoothDevice.Model.MYZONE_DEVICES -> {
                VelratoAppBase.prefs.removePreference("device.myzone_heartrate_trackers.mac_address")
                VelratoAppBase.prefs.removePreference("device.myzone_heartrate_trackers.name")
            }
            BluetoothDevice.Model.OTHER_DEVICES -> {
                VelratoAppBase.prefs.removePreference("device.other_heartrate_trackers.mac_address")
                VelratoAppBase.prefs.removePreference("device.other_heartrate_trackers.name")
            }
            else -> {
            }
        }
    }

    /**
     * `replace` removes every occurrence of "neo_health_", not only a leading one. For example,
     * "neo_health_go" becomes "go", while a name without the substring passes through unchanged.
     * The trimmed name is then sent as the content type of the device-settings screen event.
     */
    fun trackDeviceSettingsScreen(deviceTechnicalName: String) {
        val technicalName = if (deviceTechnicalName.contains("neo_health_")) {
            deviceTechnicalName.replace("neo_health_", "")
        } else {
            deviceTechnicalName
        }
        val params = AnalyticsParameterBuilder(null)
        params.add(AnalyticsParameterEvent.CONTENT_TYPE, technicalName)
        analyticsInteractor.trackScreen(AnalyticsScreen.DEVICE_SETTINGS, params)
    }

    /**
     * The order is bond removal, then preference writes, then the connect analytics event, then
     * the body-metric merge. A failure in bond removal is swallowed, so it never stops the later
     * steps.
     */
    fun saveDeviceAndTrackConnection(device: BluetoothDevice, deviceName: String, deviceAddress: String) {
        // Removes the bluetooth bond, except for the InBody 570 classic and the Accuniq BC380.
        if (device.model != BluetoothDevice.Model.INBODY_570_CLASSIC &&
            device.model != BluetoothDevice.Model.ACCUNIQ_BC380
        ) {
            // Calls the hidden, parameterless `removeBond` and then `cancelBondProcess` on the
            // object returned for `deviceAddress`. If the lookup gives null, the safe calls skip
            // both. If `removeBond` throws, `cancelBondProcess` is not attempted, because the
            // catch covers the whole block.
            try {
                val btAdapter = bluetoothDeviceInteractorLazy.value.getBluetoothDevice(deviceAddress)
                // `getMethod` finds a public method by name with no parameters and throws
                // NoSuchMethodException if there is none; the catch below absorbs that.
                val method = btAdapter?.javaClass?.getMethod("removeBond")
                method?.invoke(btAdapter)
                val cancelMethod = btAdapter?.javaClass?.getMethod("cancelBondProcess")
                cancelMethod?.invoke(btAdapter)
            } catch (e: Exception) {
            }
        }

        // Each listed model stores its name and MAC address under its own "device.<id>." prefix,
        // overwriting earlier values. Models that reach `else` store nothing but are still tracked
        // below.
        when (device.model) {
            BluetoothDevice.Model.ONYX -> {
                VelratoAppBase.prefs.putString("device.neo_health_onyx.name", deviceName)
                VelratoAppBase.prefs.putString("device.neo_health_onyx.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.ONYX_SE -> {
                VelratoAppBase.prefs.putString("device.neo_health_onyx_se.name", deviceName)
                VelratoAppBase.prefs.putString("device.neo_health_onyx_se.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.GO -> {
                VelratoAppBase.prefs.putString("device.neo_health_go.name", deviceName)
                VelratoAppBase.prefs.putString("device.neo_health_go.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.PULSE -> {
                VelratoAppBase.prefs.putString("device.neo_health_pulse.name", deviceName)
                VelratoAppBase.prefs.putString("device.neo_health_pulse.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.ACCUNIQ_BC380 -> {
                VelratoAppBase.prefs.putString("device.accuniq_bc380.name", deviceName)
                VelratoAppBase.prefs.putString("device.accuniq_bc380.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.INBODY_570 -> {
                VelratoAppBase.prefs.putString("device.inbody_570.name", deviceName)
                VelratoAppBase.prefs.putString("device.inbody_570.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.INBODY_570_CLASSIC -> {
                VelratoAppBase.prefs.putString("device.inbody_570_classic.name", deviceName)
                VelratoAppBase.prefs.putString("device.inbody_570_classic.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.TANITA_MC780 -> {
                VelratoAppBase.prefs.putString("device.tanita_mc780.name", deviceName)
                VelratoAppBase.prefs.putString("device.tanita_mc780.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.BEAT -> {
                VelratoAppBase.prefs.putString("device.neo_health_beat.mac_address", deviceAddress)
                VelratoAppBase.prefs.putString("device.neo_health_beat.name", deviceName)
            }
            BluetoothDevice.Model.POLAR_DEVICES -> {
                VelratoAppBase.prefs.putString("device.polar_heartrate_trackers.mac_address", deviceAddress)
                VelratoAppBase.prefs.putString("device.polar_heartrate_trackers.name", deviceName)
            }
            BluetoothDevice.Model.GARMIN_DEVICES -> {
                VelratoAppBase.prefs.putString("device.garmin_heartrate_trackers.mac_address", deviceAddress)
                VelratoAppBase.prefs.putString("device.garmin_heartrate_trackers.name", deviceName)
            }
            BluetoothDevice.Model.MYZONE_DEVICES -> {
                VelratoAppBase.prefs.putString("device.myzone_heartrate_trackers.mac_address", deviceAddress)
                VelratoAppBase.prefs.putString("device.myzone_heartrate_trackers.name", deviceName)
            }
            BluetoothDevice.Model.OTHER_DEVICES -> {
                VelratoAppBase.prefs.putString("device.other_heartrate_trackers.mac_address", deviceAddress)
                VelratoAppBase.prefs.putString("device.other_heartrate_trackers.name", deviceName)
            }
            else -> {
            }
        }

        // The technical name is trimmed the same way as in `trackDeviceSettingsScreen`, so the
        // screen event and the connect event report the same content type for a device.
        val technicalName = device.model.externalOrigin.technicalName
        val updatedTechnicalName = if (technicalName.contains("neo_health_")) {
            technicalName.replace("neo_health_", "")
        } else {
            technicalName
        }
        // Unlike the settings-screen event, this event also carries the user-visible device name
        // as the content name.
        val params = AnalyticsParameterBuilder(null)
        params.add(AnalyticsParameterEvent.CONTENT_TYPE, updatedTechnicalName)
        params.add(AnalyticsParameterEvent.CONTENT_NAME, deviceName)
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CONNECT_DEVICE, params)

        // Tracking body metrics devices
        val connections: MutableSet<String> = VelratoAppBase.prefs.getBodyMetricConnections()
        // Only devices implementing BodyMetricTrackable add origins; for any other device the
        // failed cast yields an empty list, leaving the stored connections unchanged.
        val externalOrigins: List<String> = try {
            // The spread turns the array returned by `getBodyMetricConnections` into a list.
            listOf(*(device as ExternalConnection.BodyMetricTrackable).getBodyMetricConnections())
        } catch (e: ClassCastException) {
            emptyList()
        }
        // Because this is a set, origins that are already stored are not added twice. For example,
        // stored {"a"} plus ["a","b"] gives {"a","b"}.
        connections.addAll(externalOrigins)
        // The set is written back on every call, even when the failed cast added nothing.
        VelratoAppBase.prefs.setBodyMetricConnections(connections)
    }
}

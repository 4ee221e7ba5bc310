/*
 * Ties a Bluetooth LE scan to the dialog's visible lifetime: it starts in onStart and stops in
 * onStop. The dialog's only view is a progress bar whose visibility follows isLoading. startOta
 * stops the scan and records the chosen device while the spinner stays on.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import app.ota.OtaScanCallback
import velrato.android.logging.Logger

/**
 * The NeoHealth Go firmware update: it scans for the wristband in update mode and starts the update
 * on the device the scan finds.
 */
@SuppressLint("MissingPermission")
class OtaDialog : DialogFragment() {

    /**
     * Tied to the main looper, so anything posted to it runs on the UI thread.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /**
     * The same instance is passed to startLeScan and stopLeScan, because stopping matches the scan
     * by its callback.
     */
    private val scanCallback = OtaScanCallback(this, 0)

    /**
     * The device the update runs on; null until the scan found it.
     */
    var otaDevice: BluetoothDevice? = null
        private set

    var isLoading: Boolean = false
        private set

    private var loader: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(inflater.context).also {
            loader = it
            // Applies a loading state set before the view existed.
            setLoading(isLoading)
        }

    override fun onStart() {
        super.onStart()
        startScan()
    }

    override fun onStop() {
        stopScan()
        super.onStop()
    }

    fun startScan() {
        setLoading(true)
        // requireContext throws if the dialog is not attached. With no Bluetooth adapter, the ?.
        // chain skips the scan.
        @Suppress("DEPRECATION")
        requireContext().getSystemService(BluetoothManager::class.java)?.adapter?.startLeScan(scanCallback)
    }

    private fun stopScan() {
        // context?. makes stopping do nothing once the dialog is detached.
        @Suppress("DEPRECATION")
        context?.getSystemService(BluetoothManager::class.java)?.adapter?.stopLeScan(scanCallback)
    }

    fun startOta(device: BluetoothDevice) {
        // The scan stops first, so no further results arrive after a device is chosen.
        stopScan()
        otaDevice = device
        Logger.log("starting OTA on ${device.address}", "DfuBaseService")
        setLoading(true)
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
        // Before onCreateView, loader is null and only the flag is kept.
        loader?.visibility = if (loading) View.VISIBLE else View.GONE
    }
}

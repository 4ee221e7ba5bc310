/*
 * Checks under Robolectric that OtaDialog picks the update device from a Bluetooth LE scan only
 * after a half-second delay and then stops scanning. The test shows the dialog and idles the main
 * looper so the dialog registers its scan. It then takes the single registered callback from the
 * adapter's shadow and feeds it two devices by hand.
 */
package app.ota

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.OtaDialog
import java.util.concurrent.TimeUnit

/**
 * Robolectric's adapter shadow plays the scan: the test hands the dialog's scan callback the
 * devices it sees.
 */
@RunWith(RobolectricTestRunner::class)
class OtaScanCallbackTest {
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Devices come from the shadow adapter and get their names through their own shadows; the
     * dialog can only tell the two apart by name.
     */
    private val watch = adapter.getRemoteDevice("00:11:22:33:44:01").also { shadowOf(it).setName("NeoHealth Go") }
    /**
     * This second device is the one the assertions below expect to become otaDevice.
     */
    private val bootloader = adapter.getRemoteDevice("00:11:22:33:44:02").also { shadowOf(it).setName("DFUJ1638") }

    @Test
    fun theUpdateStartsHalfASecondAfterTheBootloaderIsSeen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = OtaDialog()
        dialog.show(activity.supportFragmentManager, "ota")
        // Idling runs the dialog's pending start-up work. After that exactly one LE scan callback
        // must be registered, or single() throws.
        shadowOf(Looper.getMainLooper()).idle()
        val scan = shadowOf(adapter).leScanCallbacks.single()

        // The watch is reported before the bootloader; the assertion after 499 ms shows neither
        // report sets otaDevice at once.
        scan.onLeScan(watch, -60, ByteArray(0))
        scan.onLeScan(bootloader, -60, ByteArray(0))
        // Advancing the paused main looper by 499 ms, then by 1 ms, pins the delay: at 499 ms
        // nothing is chosen, at 500 ms the bootloader is.
        shadowOf(Looper.getMainLooper()).idleFor(499, TimeUnit.MILLISECONDS)
        assertNull(dialog.otaDevice)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS)
        assertSame(bootloader, dialog.otaDevice)
        // Once the device is chosen, the scan callback has also been removed, leaving the shadow
        // adapter with no registered LE callbacks.
        assertEquals(emptySet<Any>(), shadowOf(adapter).leScanCallbacks)
    }
}

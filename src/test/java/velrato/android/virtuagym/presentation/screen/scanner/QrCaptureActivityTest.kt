/*
 * Drives the QR scanner screen under Robolectric without a camera: each test builds the screen,
 * then hands a frame straight to a BarcodeAnalyzer wired to the screen's own scanner, executor and
 * presenter callback. A frame is a white bitmap onto which ZXing draws a QR code when text is
 * given, so the detector sees either a real code or nothing. After analysis the main looper is
 * idled, so work posted to the main thread runs before the asserts on started intents, finishing,
 * executor shutdown and the frame's closing.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import org.robolectric.RobolectricTestRunner
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.presentation.scanner.BarcodeAnalyzer
import velrato.stubs.camera.CameraFrameStandIn
import velrato.stubs.mlkit.QrCodeDetectorStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class QrCaptureActivityTest {

    private fun openScanner(): QrCaptureActivity {
        // The camera permission stays unanswered, so no camera starts: the JVM has none, and the
        // tests hand the frames to the scanner's analysis themselves.
        val controller = Robolectric.buildActivity(QrCaptureActivity::class.java)
        // The app's theme, which the manifest gives its screens.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        // setup() runs create, start and resume, so the layout and the presenter exist before any
        // frame arrives.
        val activity = controller.setup().get()
        // Takes the permission request off the started screens.
        shadowOf(activity).nextStartedActivity
        return activity
    }

    /** The frame analysis as the scanner sets it up, with its callback into the presenter. */
    private fun analyzer(activity: QrCaptureActivity) =
        BarcodeAnalyzer(activity.codeScanner, QrCodeDetectorStandIn(), activity.cameraExecutor) { code: String ->
            activity.presenter.onQrCodeScanned(code)
        }

    /**
     * The QR matrix is encoded at the bitmap's own 300 by 300 size, so each matrix cell maps to
     * exactly one pixel; a null text leaves an all-white frame with nothing to find.
     */
    private fun picture(text: String?): Bitmap {
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        if (text != null) {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
            for (x in 0 until 300) for (y in 0 until 300) if (matrix[x, y]) bitmap.setPixel(x, y, Color.BLACK)
        }
        return bitmap
    }

    @Test
    fun `a QR code before the camera opens its link and closes the scanner`() {
        val activity = openScanner()
        val frame = CameraFrameStandIn(picture("fitapp://app.fitapp.example/fitness/workout/12"))

        analyzer(activity).analyze(frame)
        // The scanned code is handled through the main looper, so nothing is started or finished
        // until it is idled.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Uri.parse("fitapp://app.fitapp.example/fitness/workout/12"), shadowOf(activity).nextStartedActivity.data)
        assertTrue(activity.isFinishing)
        assertTrue("no frame is analysed after the code", activity.cameraExecutor.isShutdown)
        assertTrue(frame.closed)
    }

    @Test
    fun `a frame without a code is given back and scanning goes on`() {
        val activity = openScanner()
        val frame = CameraFrameStandIn(picture(null))

        analyzer(activity).analyze(frame)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(frame.closed)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        assertFalse(activity.cameraExecutor.isShutdown)
    }

    @Test
    fun `the viewfinder is a square of four fifths of the screen width`() {
        val activity = openScanner()
        shadowOf(Looper.getMainLooper()).idle()

        // For example, a display 1000 pixels wide gives 0.8 × 1000 = 800, truncated by toInt, for
        // both the width and the height.
        val width = (0.8 * activity.resources.displayMetrics.widthPixels).toInt()
        assertEquals(width, activity.binding.viewfinder.layoutParams.width)
        assertEquals(width, activity.binding.viewfinder.layoutParams.height)
    }
}

package velrato.android.virtuagym.presentation.screen.scanner

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import velrato.android.common.presentation.scanner.CodeScanner
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.scanner.presenter.QrCapturePresenter
import velrato.virtuagym.client.android.databinding.ActivityQrCaptureBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The QR scanner: the camera image with a viewfinder over it; the first QR code seen is opened as
 * a link (the app's own links open their screens) and the scanner closes.
 */
class QrCaptureActivity : AppCompatActivity() {

    lateinit var binding: ActivityQrCaptureBinding

    lateinit var presenter: QrCapturePresenter

    val codeScanner = CodeScanner()

    /** The frames are analysed on this thread; the first QR code found shuts it down. */
    lateinit var cameraExecutor: ExecutorService

    /**
     * Registered as a field so it exists before the activity is started, which the Activity Result
     * API requires. A refused permission closes the scanner.
     */
    private val cameraPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) presenter.startCamera() else finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Created before the camera starts because the presenter's bind step reads this executor.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // Made after the binding is inflated because the bind step reads the binding's preview
        // view.
        presenter = QrCapturePresenter(this)
        // Posted so the resize runs after the viewfinder is attached to the window.
        binding.viewfinder.post { sizeViewfinder(binding.viewfinder) }
        // With the permission already held, the camera starts without a prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            presenter.startCamera()
        } else {
            cameraPermissionRequest.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops new frames from being queued; a frame already being analysed is not interrupted.
        cameraExecutor.shutdown()
    }

    /**
     * Makes the viewfinder a square of 80% of the screen's width.
     */
    fun sizeViewfinder(relativeLayout: RelativeLayout) {
        // For example, a 1080 px wide screen gives an 864 x 864 viewfinder; toInt drops the
        // fraction.
        val i2: Int =
            (0.8 * getResources().getDisplayMetrics().widthPixels).toInt()
        val layoutParams: ViewGroup.LayoutParams = relativeLayout.getLayoutParams()
        layoutParams.width = i2
        layoutParams.height = i2
        relativeLayout.setLayoutParams(layoutParams)
    }

    /**
     * Any text is parsed as a URI. When no app handles it, the error is only logged. The scanner
     * closes either way.
     */
    fun openScannedCode(code: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(code)))
        } catch (e: ActivityNotFoundException) {
            Logger.log(e)
        }
        finish()
    }
}

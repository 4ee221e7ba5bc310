package velrato.android.common.presentation.scanner

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService

/**
 * The camera's frame analysis for the QR scanner: every frame goes through [codeScanner] with the
 * ML Kit [barcodeScanner]; the first QR code found stops the analysis on [executor] and goes to
 * [onQrCodeScanned].
 */
class BarcodeAnalyzer(
    private val codeScanner: CodeScanner,
    private val barcodeScanner: BarcodeScanner,
    private val executor: ExecutorService,
    private val onQrCodeScanned: (String) -> Any?,
) : ImageAnalysis.Analyzer {

    /**
     * The frame is not closed here: CodeScanner closes it once the scan completes, and until then
     * the camera sends no new frame.
     */
    override fun analyze(image: ImageProxy) {
        codeScanner.scan(image, barcodeScanner, executor, onQrCodeScanned)
    }
}

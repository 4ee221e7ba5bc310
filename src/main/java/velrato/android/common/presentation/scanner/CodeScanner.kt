package velrato.android.common.presentation.scanner

import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import java.util.concurrent.ExecutorService

/**
 * Runs camera frames through a barcode scanner and hands on the text of the QR codes it finds.
 */
class CodeScanner {

    /**
     * Scans [frame] with [barcodeScanner]; the frame is closed once the scanner is done with it,
     * found or not, so that the camera sends the next one.
     */
    fun scan(frame: ImageProxy, barcodeScanner: BarcodeScanner, executor: ExecutorService, onQrCodeScanned: (String) -> Any?) {
        // A failed scan delivers nothing, but the complete listener still closes the frame.
        barcodeScanner.process(frame.toBitmap(), frame.imageInfo.rotationDegrees)
            .addOnSuccessListener { barcodes -> deliverQrCode(barcodes, executor, onQrCodeScanned) }
            .addOnCompleteListener { frame.close() }
    }

    companion object {

        /**
         * Hands on the raw text of each QR code among [barcodes]. The analysis [executor] is shut down
         * first, so that no later frame is scanned; other formats are passed over.
         */
        fun deliverQrCode(barcodes: List<Barcode>?, executor: ExecutorService, onQrCodeScanned: (String) -> Any?) {
            for (barcode in barcodes!!) {
                // Barcodes without raw content are skipped, so the non-null assertion below
                // cannot fail for the ones that pass.
                if (barcode.rawValue != null) {
                    val format = barcode.format
                    // 0 and formats above 4096 count as unknown (-1)
                    val normalizedFormat = if (format > 4096 || format == 0) -1 else format
                    // 256 is the QR code format
                    if (normalizedFormat == 256) {
                        // Every QR code in the list calls shutdown; after the first call it has no
                        // further effect, and work already running still finishes.
                        executor.shutdown()
                        val value = barcode.rawValue!!
                        onQrCodeScanned(value)
                    }
                }
            }
        }
    }
}

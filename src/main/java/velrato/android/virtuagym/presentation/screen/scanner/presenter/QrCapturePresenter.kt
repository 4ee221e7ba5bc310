/*
 * Brings up the scanner's camera in two steps. startCamera asks for the process camera provider,
 * and when that future completes, bindCamera runs on the main thread. It builds a preview and an
 * image analysis with the same aspect ratio and rotation and binds both to the activity's
 * lifecycle. The activity's binding, codeScanner and cameraExecutor are read here, so startCamera
 * must come after the activity's onCreate has set them, as it does. Each decoded code reaches
 * onQrCodeScanned, which hands it to the activity to open.
 */
package velrato.android.virtuagym.presentation.screen.scanner.presenter

import android.util.DisplayMetrics
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import velrato.android.common.presentation.scanner.BarcodeAnalyzer
import velrato.android.common.presentation.scanner.CodeScanner
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import java.util.concurrent.ExecutorService

/**
 * Starts the back camera for the QR scanner: a preview and a frame analysis with ML Kit's QR code
 * scanner, both bound to the screen's lifecycle.
 */
class QrCapturePresenter(val view: QrCaptureActivity) {

    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(view)
        // The listener runs on the main executor once the provider is ready, so the get() in
        // bindCamera returns at once instead of blocking.
        cameraProviderFuture.addListener({ bindCamera(cameraProviderFuture) }, ContextCompat.getMainExecutor(view))
    }

    fun bindCamera(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        val qrCaptureActivity2 = view
        val processCameraProvider: ProcessCameraProvider = cameraProviderFuture.get()
        val codeScanner: CodeScanner =
            qrCaptureActivity2.codeScanner
        val previewView: PreviewView = qrCaptureActivity2.binding.previewView
        val executor: ExecutorService =
            qrCaptureActivity2.cameraExecutor
        // Every code the analyzer hands over goes through onQrCodeScanned back to the activity.
        val dataParser = { code: String -> onQrCodeScanned(code) }
        val build: CameraSelector =
            CameraSelector.Builder().requireLensFacing(1).build()
        // While the preview view has no display, nothing is built or bound and the camera stays
        // off.
        if (previewView.display != null) {
            val displayMetrics = DisplayMetrics()
            previewView.display!!.getRealMetrics(displayMetrics)
            val width: Int = displayMetrics.widthPixels
            val height: Int = displayMetrics.heightPixels
            val longSide = if (width < height) height else width
            val shortSide = if (width > height) height else width
            // Example: a 1080 by 2400 screen gives 2400/1080 ≈ 2.22, which is 0.89 from 4:3 and
            // 0.44 from 16:9, so ratio becomes 1. A tie goes to 0.
            val distanceTo4By3: Double = java.lang.Math.abs(longSide.toDouble() / shortSide - 1.3333333333333333)
            val distanceTo16By9: Double = java.lang.Math.abs(longSide.toDouble() / shortSide - 1.7777777777777777)
            val ratio = if (distanceTo4By3 <= distanceTo16By9) 0 else 1
            val rotation: Int = previewView.display!!.getRotation()
            val previewBuilder: Preview.Builder = Preview.Builder()
            // Preview and analysis get the same ratio and rotation, so the analysed frames match
            // what the member sees.
            previewBuilder.setTargetAspectRatio(ratio)
            previewBuilder.setTargetRotation(rotation)
            val preview: Preview = previewBuilder.build()
            preview.setSurfaceProvider(previewView.surfaceProvider)
            val options = BarcodeScannerOptions.Builder().setBarcodeFormats(256).build()
            val barcodeScanner = BarcodeScanning.getClient(options)
            val analysisBuilder: ImageAnalysis.Builder = ImageAnalysis.Builder()
            analysisBuilder.setTargetAspectRatio(ratio)
            analysisBuilder.setTargetRotation(rotation)
            val imageAnalysis: ImageAnalysis = analysisBuilder.build()
            // Frames are analysed on the activity's single camera thread, which the activity shuts
            // down in onDestroy.
            imageAnalysis.setAnalyzer(executor, BarcodeAnalyzer(codeScanner, barcodeScanner, executor, dataParser))
            try {
                // Binding to the activity ties the camera's start and stop to its lifecycle. A
                // failed bind of either kind is only logged, and nothing else happens.
                processCameraProvider.bindToLifecycle(qrCaptureActivity2, build, preview, imageAnalysis)
                return
            } catch (e2: IllegalStateException) {
                Logger.log(e2)
                return
            } catch (e3: IllegalArgumentException) {
                Logger.log(e3)
                return
            }
        }
    }

    fun onQrCodeScanned(code: String) {
        // Called with a decoded code; the activity fires a view intent for it and finishes.
        view.openScannedCode(code)
    }
}

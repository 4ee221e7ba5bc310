/*
 * Stand-in for ML Kit's barcode scanner, whose detector is a native library for Android devices
 * that doesn't load on the JVM. It reads QR codes from bitmap frames with ZXing and answers as the
 * ML Kit scanner does: a finished task with one Barcode per code found (format QR code, raw text).
 */
package velrato.stubs.mlkit

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.media.Image
import android.graphics.Matrix
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.odml.image.MlImage
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.nio.ByteBuffer

class QrCodeDetectorStandIn : BarcodeScanner {

    /**
     * Here the rotation is ignored and at most one QR code is read per frame. ML Kit's scanner
     * instead turns the image by its rotation and reports every barcode it finds, in many formats.
     */
    override fun process(bitmap: Bitmap, rotationDegrees: Int): Task<List<Barcode>> {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val frame = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        val found = try {
            listOf(Barcode(QrCodeSource(QRCodeReader().decode(frame).text)))
        } catch (e: NotFoundException) {
            emptyList()
        }
        return Tasks.forResult(found)
    }

    override fun process(image: InputImage): Task<List<Barcode>> = process(image.bitmapInternal!!, image.rotationDegrees)

    /**
     * Here these inputs throw. ML Kit's scanner reads them.
     */
    override fun process(image: MlImage): Task<List<Barcode>> = unsupported()

    override fun process(image: Image, rotationDegrees: Int): Task<List<Barcode>> = unsupported()

    override fun process(image: Image, rotationDegrees: Int, matrix: Matrix): Task<List<Barcode>> = unsupported()

    override fun process(buffer: ByteBuffer, width: Int, height: Int, rotationDegrees: Int, format: Int): Task<List<Barcode>> = unsupported()

    override fun getDetectorType(): Int = Detector.TYPE_BARCODE_SCANNING

    override fun getOptionalFeatures(): Array<Feature> = emptyArray()

    override fun close() = Unit

    private fun unsupported(): Nothing = throw UnsupportedOperationException("frames are read from bitmaps")

    private class QrCodeSource(private val text: String) : BarcodeSource {
        override fun getFormat() = Barcode.FORMAT_QR_CODE
        override fun getValueType() = Barcode.TYPE_TEXT
        override fun getRawValue() = text
        override fun getDisplayValue() = text
        override fun getRawBytes() = text.toByteArray()
        // ML Kit gives where the code lies in the frame; this stub gives null.
        override fun getBoundingBox(): Rect? = null
        override fun getCornerPoints(): Array<Point>? = null
        override fun getCalendarEvent(): Barcode.CalendarEvent? = null
        override fun getContactInfo(): Barcode.ContactInfo? = null
        override fun getDriverLicense(): Barcode.DriverLicense? = null
        override fun getEmail(): Barcode.Email? = null
        override fun getGeoPoint(): Barcode.GeoPoint? = null
        override fun getPhone(): Barcode.Phone? = null
        override fun getSms(): Barcode.Sms? = null
        override fun getUrl(): Barcode.UrlBookmark? = null
        override fun getWifi(): Barcode.WiFi? = null
    }
}

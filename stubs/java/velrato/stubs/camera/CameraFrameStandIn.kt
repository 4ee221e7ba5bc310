/*
 * Stand-in for a frame from the device's camera, which the JVM doesn't have: one still picture,
 * given as a bitmap, in the form CameraX hands frames to an image analysis.
 */
package velrato.stubs.camera

import android.graphics.Bitmap
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData

class CameraFrameStandIn(private val picture: Bitmap, private val rotation: Int = 0) : ImageProxy {

    /** Set once the analysis has given the frame back, as CameraX waits for before the next. */
    var closed = false
        private set

    private var cropRect = Rect(0, 0, picture.width, picture.height)

    override fun toBitmap(): Bitmap = picture

    override fun close() {
        closed = true
    }

    override fun getCropRect(): Rect = cropRect

    override fun setCropRect(rect: Rect?) {
        cropRect = rect ?: Rect(0, 0, picture.width, picture.height)
    }

    override fun getFormat(): Int = android.graphics.PixelFormat.RGBA_8888

    override fun getHeight(): Int = picture.height

    override fun getWidth(): Int = picture.width

    /**
     * No planes and no Image: unlike a CameraX frame, the pixels are had only through toBitmap.
     */
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()

    override fun getImage(): Image? = null

    override fun getImageInfo(): ImageInfo = object : ImageInfo {
        override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
        override fun getTimestamp(): Long = 0
        override fun getRotationDegrees(): Int = rotation
        override fun populateExifData(exifBuilder: ExifData.Builder) = Unit
    }
}

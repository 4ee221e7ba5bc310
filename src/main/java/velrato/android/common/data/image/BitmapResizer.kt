package velrato.android.common.data.image

import android.graphics.Bitmap
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Scales a picture down so that its longer side is at most [MAX_SIDE] pixels; smaller pictures
 * stay as they are.
 */
class BitmapResizer @Inject constructor() {

    fun resize(bitmap: Bitmap): Bitmap {
        val longerSide = maxOf(bitmap.width, bitmap.height)
        // Returns the same object, not a copy.
        if (longerSide <= MAX_SIDE) return bitmap
        // For 4000×3000 the scale is 0.32, giving 1280×960; the aspect ratio holds within
        // rounding.
        val scale = MAX_SIDE.toFloat() / longerSide
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).roundToInt(), (bitmap.height * scale).roundToInt(), true)
    }

    companion object {
        const val MAX_SIDE = 1280
    }
}

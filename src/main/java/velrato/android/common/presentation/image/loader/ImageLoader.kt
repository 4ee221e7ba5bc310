package velrato.android.common.presentation.image.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Transformation
import velrato.android.common.domain.url.PlatformUrl
import javax.inject.Inject

/**
 * Builds sized image URLs on the static image host and loads images into views through Picasso.
 */
class ImageLoader @Inject constructor(private val context: Context) {

    @Inject
    lateinit var platformUrl: PlatformUrl

    /**
     * The URL of [path] rendered at [quality]; a path without a scheme is taken relative to the
     * static host. A null or blank path gives null.
     */
    fun buildImageUrl(path: String?, quality: ImageQualityPath): String? {
        if (path.isNullOrBlank()) return null
        val uri = Uri.parse(
            if (path.startsWith("http://") || path.startsWith("https://")) {
                path
            } else {
                "https://" + platformUrl.staticHostname + "/" + path.trimStart('/')
            }
        )
        return uri.buildUpon().encodedPath("/" + quality.path + (uri.encodedPath ?: "")).build().toString()
    }

    fun load(path: String?, quality: ImageQualityPath? = null): Builder {
        // Without a quality the path is loaded as given, not resolved against the static host, and
        // a blank path becomes null.
        val url = if (quality == null) path?.takeIf { it.isNotBlank() } else buildImageUrl(path, quality)
        return Builder(picasso().load(url))
    }

    fun load(@DrawableRes resourceId: Int): Builder = Builder(picasso().load(resourceId))

    /** One Picasso for the application (a new application, as each test has, gets its own). */
    private fun picasso(): Picasso = synchronized(ImageLoader::class.java) {
        val application = context.applicationContext
        // A different application context gets its own Picasso, so one application never uses
        // another's instance.
        shared?.takeIf { sharedFor === application }
            ?: Picasso.Builder(application).build().also { shared = it; sharedFor = application }
    }

    /**
     * One image request; [into] starts it.
     */
    class Builder(private val request: RequestCreator) {

        private var crop = false
        private var size: Pair<Int, Int>? = null

        fun placeholder(@DrawableRes resourceId: Int): Builder {
            // The same drawable also shows when loading fails.
            request.placeholder(resourceId).error(resourceId)
            return this
        }

        /** Crops the image to its view's size, or to the [resize] size when one is given. */
        fun centerCrop(): Builder {
            crop = true
            return this
        }

        /** Scales the image to [width] x [height] pixels, in place of its view's size. */
        fun resize(width: Int, height: Int): Builder {
            size = width to height
            return this
        }

        fun circleCrop(): Builder {
            request.transform(CircleCrop)
            return this
        }

        fun build(): RequestCreator {
            val fixedSize = size
            if (fixedSize != null) request.resize(fixedSize.first, fixedSize.second)
            // Picasso's centerCrop needs a target size, so fit() supplies the view's size only
            // when no fixed size was given.
            if (crop) (if (fixedSize == null) request.fit() else request).centerCrop()
            return request
        }

        fun into(view: ImageView) = build().into(view)
    }

    companion object {
        private var shared: Picasso? = null
        private var sharedFor: Context? = null
    }

    private object CircleCrop : Transformation {
        override fun transform(source: Bitmap): Bitmap {
            // Example: a 300x200 bitmap gives a 200 px circle, shifted 50 px left so the middle of
            // the image is kept.
            val size = minOf(source.width, source.height)
            val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                setLocalMatrix(android.graphics.Matrix().apply {
                    setTranslate(-(source.width - size) / 2f, -(source.height - size) / 2f)
                })
            }
            Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint)
            // Picasso expects a transformation that returns a new bitmap to recycle the source.
            if (output != source) source.recycle()
            return output
        }

        /**
         * Picasso uses this key in its cache key; change it if the transformation's output
         * changes.
         */
        override fun key(): String = "circle"
    }
}

package velrato.android.virtuagym.presentation.widget.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import javax.inject.Inject

/**
 * Lets the user pick an image from the gallery (or take one with the camera, into [photoUri]) for
 * a screen that starts the picker ([ActivityStarter]) and hands back the result.
 */
class ImagePickerController @Inject constructor(val context: Context) {

    interface ActivityStarter {
        fun startActivityForResult(intent: Intent, requestCode: Int)
    }

    interface Listener {
        fun onImagePicked(bitmap: Bitmap)
        fun onImagePickCancelled()
    }

    /** Where the camera writes a photo taken for the picker. */
    var photoUri: Uri? = null

    /** Makes the file a photo is taken into, and points [photoUri] at it. */
    fun createImageFile(): File {
        val file = File.createTempFile("picked_image_", ".jpg", context.cacheDir)
        photoUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        return file
    }

    fun pickImage(starter: ActivityStarter) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        starter.startActivityForResult(Intent.createChooser(intent, null), REQUEST_GALLERY)
    }

    /**
     * Reads the picked image of a picker result and hands it to [listener]; false for a request
     * that isn't the picker's.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: Listener): Boolean {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) return false
        val uri = if (requestCode == REQUEST_CAMERA) photoUri else data?.data
        val bitmap = if (resultCode == Activity.RESULT_OK && uri != null) {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } else {
            null
        }
        if (bitmap != null) listener.onImagePicked(bitmap) else listener.onImagePickCancelled()
        return true
    }

    companion object {
        const val REQUEST_GALLERY = 998

        /** The camera's request, as the camera is started once its permission is granted. */
        const val REQUEST_CAMERA = 999
    }
}

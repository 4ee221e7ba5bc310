package velrato.android.virtuagym.presentation.screen.streamitem.detail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import velrato.android.common.presentation.permission.PermissionRequester
import java.io.File
import javax.inject.Inject

/**
 * Gets a picture from the camera app or the gallery for a screen, whose onActivityResult takes it
 * under the given request code.
 */
class FitnessImageInteractor @Inject constructor() {

    /**
     * Asks for the camera permission, then starts the camera app writing to a cache file whose Uri
     * is given back (and handed to the screen when it is a [CameraImageResultHandler]);
     * [onPermissionDenied] runs when the permission is refused.
     */
    fun openCamera(activity: Activity, permissionRequester: PermissionRequester, onPermissionDenied: () -> Any?, requestCode: Int): Uri {
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", File(activity.cacheDir, "camera_image_${System.currentTimeMillis()}.jpg"))
        permissionRequester.requestPermissions(arrayOf(Manifest.permission.CAMERA)) { result ->
            if (result.isGranted) {
                (activity as? CameraImageResultHandler)?.setCameraImageUri(uri)
                activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), requestCode)
            } else {
                onPermissionDenied()
            }
        }
        return uri
    }

    fun openGallery(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode)
    }
}

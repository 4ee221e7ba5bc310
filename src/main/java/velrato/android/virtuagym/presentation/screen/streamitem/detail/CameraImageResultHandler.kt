package velrato.android.virtuagym.presentation.screen.streamitem.detail

import android.net.Uri

/**
 * A screen that takes pictures with the camera app: it keeps where the camera writes the picture
 * until the result comes back.
 */
interface CameraImageResultHandler {
    /**
     * Called before the camera app starts, so the file is known when its result comes back.
     */
    fun setCameraImageUri(uri: Uri?)
}

package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_qr_capture: the camera preview and the viewfinder frame over it.
 */
class ActivityQrCaptureBinding(
    private val rootLayout: FrameLayout,
    val previewView: PreviewView,
    val viewfinder: RelativeLayout,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootLayout

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityQrCaptureBinding {
            val root = inflater.inflate(R.layout.activity_qr_capture, null, false) as FrameLayout
            // Both views come from the same root; a missing id throws NullPointerException, a view
            // of another class ClassCastException.
            return ActivityQrCaptureBinding(root, root.findViewById<PreviewView>(R.id.previewView)!!, root.findViewById<RelativeLayout>(R.id.viewfinder)!!)
        }
    }
}

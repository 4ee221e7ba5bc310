package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_qr_code_generator: the club's logo, the check-in code with its loader,
 * the line under the code and the close button.
 */
class ActivityQrCodeGeneratorBinding(
    private val rootLayout: LinearLayout,
    val qrCodeCloseButton: ImageView,
    val clubImageView: ImageView,
    val qrCodeImageView: ImageView,
    val qrCodeLoader: ProgressBar,
    val qrCodeErrorTextView: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootLayout

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityQrCodeGeneratorBinding {
            val root = inflater.inflate(R.layout.activity_qr_code_generator, null, false) as LinearLayout
            // Arguments follow the constructor order: close button, club image, code image,
            // loader, then the text under the code. Swapping two ImageView ids would compile and
            // bind the wrong views.
            return ActivityQrCodeGeneratorBinding(
                root,
                root.findViewById<ImageView>(R.id.qrCodeCloseButton)!!,
                root.findViewById<ImageView>(R.id.clubImageView)!!,
                root.findViewById<ImageView>(R.id.qrCodeImageView)!!,
                root.findViewById<ProgressBar>(R.id.qrCodeLoader)!!,
                root.findViewById<TextView>(R.id.qrCodeErrorTextView)!!,
            )
        }
    }
}

/*
 * Inflates one banner item and holds its image and title views for the code that fills them.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for view_holder_banner_item: a banner's picture and title.
 */
class ViewHolderBannerItemBinding(
    private val rootView: FrameLayout,
    val bannerImg: ImageView,
    val bannerTitle: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewHolderBannerItemBinding {
            // The view is inflated with no parent, so it has no layout params yet. The cast
            // requires the layout's root to be a FrameLayout.
            val view = inflater.inflate(R.layout.view_holder_banner_item, null, false) as FrameLayout
            return ViewHolderBannerItemBinding(view, view.findViewById(R.id.banner_img)!!, view.findViewById(R.id.banner_title)!!)
        }
    }
}

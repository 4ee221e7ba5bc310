/*
 * Holds the bindings for three kinds of custom home screen rows: a tile, a header and a banner
 * pager. Each kind has its own inflate, which takes a non-null parent only for layout params and
 * never attaches the row; the caller adds it.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for view_holder_custom_home_screen_tile: the tile, its picture and its label.
 */
class ViewHolderCustomHomeScreenTileBinding(
    private val rootView: View,
    val tile: View,
    val tileImage: ImageView,
    val tileTitle: TextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ViewHolderCustomHomeScreenTileBinding {
            // attachToRoot is false, so inflate returns the tile's own root and not parent.
            val view = inflater.inflate(R.layout.view_holder_custom_home_screen_tile, parent, false)
            return ViewHolderCustomHomeScreenTileBinding(
                view, view.findViewById(R.id.tile)!!, view.findViewById(R.id.tile_image)!!, view.findViewById(R.id.tile_title)!!
            )
        }
    }
}

/**
 * View binding for view_holder_custom_home_screen_header: the logo and its background.
 */
class ViewHolderCustomHomeScreenHeaderBinding(
    private val rootView: View,
    val headerBackground: ImageView,
    val logo: ImageView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ViewHolderCustomHomeScreenHeaderBinding {
            val view = inflater.inflate(R.layout.view_holder_custom_home_screen_header, parent, false)
            // The header's root is kept as a plain View; only the background image and the logo
            // are looked up, each failing through !! if missing.
            return ViewHolderCustomHomeScreenHeaderBinding(view, view.findViewById(R.id.header_background)!!, view.findViewById(R.id.logo)!!)
        }
    }
}

/**
 * View binding for view_holder_custom_home_screen_banner: the banner pager.
 */
class ViewHolderCustomHomeScreenBannerBinding(val pager: ViewPager2) : ViewBinding {

    /**
     * The banner layout has no wrapper: its root is the ViewPager2 itself, so the one property
     * doubles as the root.
     */
    override fun getRoot(): ViewPager2 = pager

    companion object {
        /**
         * The cast throws ClassCastException if the banner layout's root is ever anything other
         * than a ViewPager2.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) = ViewHolderCustomHomeScreenBannerBinding(
            inflater.inflate(R.layout.view_holder_custom_home_screen_banner, parent, false) as ViewPager2
        )
    }
}

/*
 * Wraps an inflated schedule event header, whose root is a FrameLayout, and resolves each of its
 * ten child views at once. Callers then set the toolbar, picture, overlay, loader and title line
 * through @JvmField properties that Java code reads as plain fields.
 */
package velrato.virtuagym.client.android.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for view_schedule_event_header: the toolbar, the picture and the title line.
 */
class ViewScheduleEventHeaderBinding(
    private val rootLayout: FrameLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val toolbarTitle: TextView,
    @JvmField val headerImage: ImageView,
    @JvmField val headerImageOverlay: View,
    @JvmField val loader: BrandAwareLoader,
    @JvmField val headerTitle: TextView,
    @JvmField val headerHolder: View,
    @JvmField val difficultyIcon: ImageView,
    @JvmField val difficultyText: TextView,
    @JvmField val caloriesText: TextView,
) : ViewBinding {

    /**
     * Returning FrameLayout lets callers use frame-specific API on the root without casting.
     */
    override fun getRoot(): FrameLayout = rootLayout

    companion object {
        fun bind(view: View): ViewScheduleEventHeaderBinding {
            // The cast throws ClassCastException unless view is the header's FrameLayout root.
            val root = view as FrameLayout
            // Lookups run against root in constructor-argument order. The first missing id throws
            // a NullPointerException, so no partly filled binding is ever returned.
            return ViewScheduleEventHeaderBinding(
                root,
                root.findViewById(R.id.toolbar)!!,
                root.findViewById(R.id.toolbarTitle)!!,
                root.findViewById(R.id.headerImage)!!,
                root.findViewById(R.id.headerImageOverlay)!!,
                root.findViewById(R.id.loader)!!,
                root.findViewById(R.id.headerTitle)!!,
                root.findViewById(R.id.headerHolder)!!,
                root.findViewById(R.id.difficultyIcon)!!,
                root.findViewById(R.id.difficultyText)!!,
                root.findViewById(R.id.caloriesText)!!,
            )
        }
    }
}

/*
 * Holds typed references to the views of the progress tracker detail layout. inflate builds the
 * layout without a parent and looks up the toolbar, scroll view, value list and action button
 * once, so callers read these fields instead of searching the tree again. The caller must attach
 * the root itself.
 */
package velrato.android.features.progress.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_progress_tracker_detail: the toolbar, the scrolling list of values and
 * the action button.
 */
class ActivityProgressTrackerDetailBinding(
    private val rootLayout: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val scrollView: ScrollView,
    @JvmField val valueList: LinearLayout,
    @JvmField val actionButton: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityProgressTrackerDetailBinding {
            // Inflated with a null parent, so no layout params are generated for the root until it
            // is added to one. The cast fails if the layout's root element is not a LinearLayout.
            val view = inflater.inflate(R.layout.activity_progress_tracker_detail, null, false) as LinearLayout
            // Each lookup is forced non-null, so a layout that lacks any of these ids throws here
            // at inflate time.
            return ActivityProgressTrackerDetailBinding(
                view,
                view.findViewById(R.id.toolbar)!!,
                view.findViewById(R.id.scroll_view)!!,
                view.findViewById(R.id.value_list)!!,
                view.findViewById(R.id.action_button)!!,
            )
        }
    }
}

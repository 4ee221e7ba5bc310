package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import velrato.android.common.presentation.widget.emptystate.EmptyStateView
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_notification_center: the toolbar, the pull-to-refresh list and the
 * empty state.
 */
class ActivityNotificationCenterBinding(
    private val rootView: View,
    val toolbar: Toolbar,
    val swipeRefreshLayout: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
    val emptyState: EmptyStateView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityNotificationCenterBinding {
            val view = inflater.inflate(R.layout.activity_notification_center, null, false)
            // The empty state and the list are bound together, so all four ids must exist in the
            // layout or inflate throws.
            return ActivityNotificationCenterBinding(
                view,
                view.findViewById(R.id.toolbar)!!,
                view.findViewById(R.id.swipe_refresh_layout)!!,
                view.findViewById(R.id.recycler_view)!!,
                view.findViewById(R.id.empty_state)!!
            )
        }
    }
}

/**
 * View binding for view_holder_notification_item: a notification's text and time.
 */
class ViewHolderNotificationItemBinding(private val rootView: View, val text: android.widget.TextView, val time: android.widget.TextView) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: android.view.ViewGroup): ViewHolderNotificationItemBinding {
            // RecyclerView needs item views unattached; passing the parent with attachToRoot false
            // still applies the item's layout_ attributes from it.
            val view = inflater.inflate(R.layout.view_holder_notification_item, parent, false)
            return ViewHolderNotificationItemBinding(view, view.findViewById(R.id.text)!!, view.findViewById(R.id.time)!!)
        }
    }
}

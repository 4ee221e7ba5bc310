package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_header_image_view: the header image with the toolbar, the banner
 * title and marks, the title, the selected date, the list and the buttons' place.
 */
class ActivityHeaderImageViewBinding(
    private val rootView: View,
    val headerImage: ImageView,
    val toolbar: Toolbar,
    val workoutNameInBanner: TextView,
    val proIcon: ImageView,
    val deletedIcon: ImageView,
    val workoutNameDetail: TextView,
    val selectedDate: TextView,
    val recyclerView: RecyclerView,
    val buttonLayoutContainer: FrameLayout,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityHeaderImageViewBinding {
            val view = inflater.inflate(R.layout.activity_header_image_view, null, false)
            // Nine lookups in constructor order; the banner's pro and deleted marks are both
            // ImageView, so swapping their ids compiles and binds the wrong marks.
            return ActivityHeaderImageViewBinding(
                view,
                view.findViewById(R.id.header_image)!!,
                view.findViewById(R.id.toolbar)!!,
                view.findViewById(R.id.workout_name_in_banner)!!,
                view.findViewById(R.id.pro_icon)!!,
                view.findViewById(R.id.deleted_icon)!!,
                view.findViewById(R.id.workout_name_detail)!!,
                view.findViewById(R.id.selected_date)!!,
                view.findViewById(R.id.recycler_view)!!,
                view.findViewById(R.id.button_layout_container)!!,
            )
        }
    }
}

/**
 * View binding for workout_detail_button_layout: the main button (its card and text), its
 * container and the floating button.
 */
class WorkoutDetailButtonLayoutBinding(
    private val rootView: View,
    val buttonContainer: FrameLayout,
    val startWorkoutButton: View,
    val mainActionButton: TextView,
    val fabButton: com.google.android.material.floatingactionbutton.FloatingActionButton,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Nothing is inflated here; bind only searches the given view's subtree, so that view must
         * already contain all four ids. The start button is taken as a plain View and may be any
         * view class.
         */
        @JvmStatic
        fun bind(view: View): WorkoutDetailButtonLayoutBinding = WorkoutDetailButtonLayoutBinding(
            view,
            view.findViewById(R.id.button_container)!!,
            view.findViewById(R.id.start_workout_button)!!,
            view.findViewById(R.id.main_action_button)!!,
            view.findViewById(R.id.fab_button)!!,
        )
    }
}

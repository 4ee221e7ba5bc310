package velrato.virtuagym.client.android.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for fragment_custom_home_screen: the background picture and overlay, the list of
 * the home screen's items and the switch-clubs button.
 */
class FragmentCustomHomeScreenBinding(
    val rootLayout: ConstraintLayout,
    val backgroundImage: ImageView,
    val backgroundOverlay: View,
    val list: RecyclerView,
    val switchClubs: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootLayout

    companion object {
        /**
         * No return type is written; it is inferred as FragmentCustomHomeScreenBinding. The view
         * must be the ConstraintLayout root of fragment_custom_home_screen or the cast throws.
         */
        @JvmStatic
        fun bind(view: View) = FragmentCustomHomeScreenBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.background_image)!!,
            view.findViewById(R.id.background_overlay)!!,
            view.findViewById(R.id.list)!!,
            view.findViewById(R.id.switch_clubs)!!
        )
    }
}

package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_club_member_pro_detail: the pro switch, the pro details and the two
 * date fields with their labels.
 */
class ActivityClubMemberProDetailBinding(
    private val rootView: View,
    val toolbar: Toolbar,
    val proSwitch: Switch,
    val proContainer: View,
    val proIcon: ImageView,
    val proDescription: TextView,
    val activatedSinceLabel: TextView,
    val activatedSinceField: TextView,
    val expiresAfterLabel: TextView,
    val expiresAfterField: TextView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityClubMemberProDetailBinding {
            val view = inflater.inflate(R.layout.activity_club_member_pro_detail, null, false)
            // Ten lookups, one per constructor argument after the root and in the constructor's
            // order; an id missing from the layout throws NullPointerException before the binding
            // exists.
            return ActivityClubMemberProDetailBinding(
                view, view.findViewById(R.id.toolbar)!!, view.findViewById(R.id.pro_switch)!!,
                view.findViewById(R.id.pro_container)!!, view.findViewById(R.id.pro_icon)!!,
                view.findViewById(R.id.pro_description)!!, view.findViewById(R.id.activated_since_label)!!,
                view.findViewById(R.id.activated_since_field)!!, view.findViewById(R.id.expires_after_label)!!,
                view.findViewById(R.id.expires_after_field)!!,
            )
        }
    }
}

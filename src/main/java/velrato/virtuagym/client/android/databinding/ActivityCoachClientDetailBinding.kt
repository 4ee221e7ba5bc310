package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_coach_client_detail: the client's header (picture, name, badge, age,
 * gender, goal, contact), the activation card, the tabs with their page, and the navigation button
 * with its menu.
 */
class ActivityCoachClientDetailBinding(
    private val rootLayout: FrameLayout,
    val toolbar: Toolbar,
    val avatar: ImageView,
    val nameText: TextView,
    val badge: ImageView,
    val genderIcon: ImageView,
    val ageText: TextView,
    val goal: TextView,
    val contactSection: TextView,
    val contactDivider: View,
    val activationCard: ActivateCoachClientCard,
    val tabLayout: TabLayout,
    val tabContent: FrameLayout,
    val navigationFabItemHolder: NavigationFabItemHolder,
    val navigationFab: BrandAwareNavigationFab,
) : ViewBinding {

    /**
     * Narrows ViewBinding's View return type to FrameLayout, so callers get the layout's root type
     * without a cast.
     */
    override fun getRoot(): FrameLayout = rootLayout

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityCoachClientDetailBinding {
            // The cast ties this binding to a FrameLayout root element; changing that element in
            // the layout makes inflate throw ClassCastException.
            val root = inflater.inflate(R.layout.activity_coach_client_detail, null, false) as FrameLayout
            // The activation card and the navigation button are looked up like platform views;
            // their types come from the constructor parameters, so an id naming another class
            // fails with ClassCastException.
            return ActivityCoachClientDetailBinding(
                root,
                root.findViewById(R.id.toolbar)!!,
                root.findViewById(R.id.avatar)!!,
                root.findViewById(R.id.nameText)!!,
                root.findViewById(R.id.badge)!!,
                root.findViewById(R.id.genderIcon)!!,
                root.findViewById(R.id.ageText)!!,
                root.findViewById(R.id.goal)!!,
                root.findViewById(R.id.contactSection)!!,
                root.findViewById(R.id.contactDivider)!!,
                root.findViewById(R.id.activationCard)!!,
                root.findViewById(R.id.tabLayout)!!,
                root.findViewById(R.id.tabContent)!!,
                root.findViewById(R.id.navigationFabItemHolder)!!,
                root.findViewById(R.id.navigationFab)!!,
            )
        }
    }
}

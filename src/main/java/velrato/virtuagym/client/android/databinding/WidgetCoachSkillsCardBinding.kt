/*
 * Binds an already inflated coach skills card by finding the group that holds its skill tags.
 */
package velrato.virtuagym.client.android.databinding

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for widget_coach_skills_card: the container of the coach's skill tags.
 */
class WidgetCoachSkillsCardBinding(private val rootView: View, val skillsHolder: ViewGroup) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        /**
         * bind never inflates; a view without a skills_holder child throws a NullPointerException
         * through !!.
         */
        fun bind(view: View): WidgetCoachSkillsCardBinding =
            WidgetCoachSkillsCardBinding(view, view.findViewById(R.id.skills_holder)!!)
    }
}

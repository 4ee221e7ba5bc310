/*
 * Inflates the coach profile header card and resolves all eight of its child views once. When
 * attachToParent is true and a parent is given, it also adds the card to that parent itself.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for widget_coach_profile_header_card: the coach's picture with the connected mark,
 * name, gender icon, profession, bio and its "show full bio" line.
 */
class WidgetCoachProfileHeaderCardBinding(
    private val rootView: View,
    val coachPictureHolder: FrameLayout,
    val profilePicture: ImageView,
    val connectedWithCoachCheckmark: ImageView,
    val coachName: TextView,
    val genderIcon: ImageView,
    val coachProfession: TextView,
    val coachBioText: TextView,
    val showMoreText: TextView,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WidgetCoachProfileHeaderCardBinding {
            // attachToRoot is false so that inflate returns the card itself rather than parent;
            // parent only lends layout params here.
            val view = inflater.inflate(R.layout.widget_coach_profile_header_card, parent, false)
            // The manual add gives the same result as attaching during inflation, but the binding
            // keeps the card as its root. A null parent skips it.
            if (attachToParent) parent?.addView(view)
            // Every lookup ends in !!, so a missing id fails here with a NullPointerException
            // instead of at first use.
            return WidgetCoachProfileHeaderCardBinding(
                view,
                view.findViewById(R.id.coach_picture_holder)!!,
                view.findViewById(R.id.profile_picture)!!,
                view.findViewById(R.id.connected_with_coach_checkmark)!!,
                view.findViewById(R.id.coach_name)!!,
                view.findViewById(R.id.gender_icon)!!,
                view.findViewById(R.id.coach_profession)!!,
                view.findViewById(R.id.coach_bio_text)!!,
                view.findViewById(R.id.show_more_text)!!,
            )
        }
    }
}

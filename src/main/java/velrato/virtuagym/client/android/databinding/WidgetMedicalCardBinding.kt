/*
 * Inflates the medical card and resolves its text views: injuries and chronic diseases, each with
 * a description, plus the emergency contact's name and phone and the message shown when there is
 * no contact. The card is never attached to parent here.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for widget_medical_card: the client's injuries and chronic diseases with their
 * descriptions, and the emergency contact (or the message that there is none).
 */
class WidgetMedicalCardBinding(
    private val rootLayout: LinearLayout,
    val injuries: TextView,
    val injuriesDescription: TextView,
    val chronicDiseases: TextView,
    val chronicDiseasesDescription: TextView,
    val emergencyContactName: TextView,
    val emergencyContactPhone: TextView,
    val noEmergencyContactMessage: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootLayout

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): WidgetMedicalCardBinding {
            // parent may be null. When given, it only supplies layout params since attachToRoot is
            // false. The cast requires the layout's root to be a LinearLayout.
            val root = inflater.inflate(R.layout.widget_medical_card, parent, false) as LinearLayout
            // Each lookup ends in !!, so a layout missing any of the seven ids fails here with a
            // NullPointerException instead of at first use.
            return WidgetMedicalCardBinding(
                root,
                root.findViewById(R.id.injuries)!!,
                root.findViewById(R.id.injuriesDescription)!!,
                root.findViewById(R.id.chronicDiseases)!!,
                root.findViewById(R.id.chronicDiseasesDescription)!!,
                root.findViewById(R.id.emergencyContactName)!!,
                root.findViewById(R.id.emergencyContactPhone)!!,
                root.findViewById(R.id.noEmergencyContactMessage)!!,
            )
        }
    }
}

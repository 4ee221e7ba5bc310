package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_training_details_onboarding: the texts, the demo row with the actions
 * it uncovers, the hints and the touch indicators.
 */
class ActivityTrainingDetailsOnboardingBinding(
    private val rootLayout: LinearLayout,
    @JvmField val title: TextView,
    @JvmField val description: TextView,
    @JvmField val instructionText: TextView,
    @JvmField val swipeItem: TextView,
    @JvmField val swipeLeftAction: TextView,
    @JvmField val swipeRightAction: TextView,
    @JvmField val swipeLeftHint: TextView,
    @JvmField val swipeRightHint: TextView,
    @JvmField val holdHint: TextView,
    @JvmField val touchIndicator: View,
    @JvmField val animatedView: View,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootLayout

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityTrainingDetailsOnboardingBinding {
            val root = inflater.inflate(R.layout.activity_training_details_onboarding, null, false) as LinearLayout
            // touchIndicator and animatedView are bound as plain View, so their layout elements
            // can be any view class; the nine others must be TextView or the lookup throws
            // ClassCastException.
            return ActivityTrainingDetailsOnboardingBinding(
                root,
                root.findViewById<TextView>(R.id.title)!!,
                root.findViewById<TextView>(R.id.description)!!,
                root.findViewById<TextView>(R.id.instructionText)!!,
                root.findViewById<TextView>(R.id.swipeItem)!!,
                root.findViewById<TextView>(R.id.swipeLeftAction)!!,
                root.findViewById<TextView>(R.id.swipeRightAction)!!,
                root.findViewById<TextView>(R.id.swipeLeftHint)!!,
                root.findViewById<TextView>(R.id.swipeRightHint)!!,
                root.findViewById<TextView>(R.id.holdHint)!!,
                root.findViewById<View>(R.id.touchIndicator)!!,
                root.findViewById<View>(R.id.animatedView)!!,
            )
        }
    }
}

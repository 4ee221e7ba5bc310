package velrato.virtuagym.client.android.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for ai_coach_promotion_card: the pro badge and the card's button.
 */
class AiCoachPromotionCardBinding(
    private val rootLayout: ConstraintLayout,
    val icPro: ImageView,
    val button: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootLayout

    companion object {
        /**
         * The view passed in must itself be the ConstraintLayout root of ai_coach_promotion_card;
         * any other view throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): AiCoachPromotionCardBinding =
            AiCoachPromotionCardBinding(view as ConstraintLayout, view.findViewById(R.id.ic_pro)!!, view.findViewById(R.id.button)!!)
    }
}

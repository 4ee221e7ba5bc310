package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for widget_bmi_card: a frame around the Compose view that draws the BMI widget.
 */
class WidgetBmiCardBinding(private val rootView: FrameLayout) : ViewBinding {

    /**
     * This binding has no child fields, only the frame.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The parent is null, so the frame's own layout_ attributes are ignored until it is added
         * with params of its own.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WidgetBmiCardBinding =
            WidgetBmiCardBinding(inflater.inflate(R.layout.widget_bmi_card, null, false) as FrameLayout)
    }
}

/*
 * Inflates the body composition card without a parent and exposes the LinearLayout that holds the
 * card's rows.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for widget_body_composition_card: the rows of the totals, in a part that fades.
 */
class WidgetBodyCompositionCardBinding(private val rootView: FrameLayout, val fadingContent: LinearLayout) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): WidgetBodyCompositionCardBinding {
            // With a null parent the FrameLayout root has no layout params until the caller adds
            // it. The cast fails if the layout's root changes type.
            val root = inflater.inflate(R.layout.widget_body_composition_card, null, false) as FrameLayout
            return WidgetBodyCompositionCardBinding(root, root.findViewById(R.id.fadingContent)!!)
        }
    }
}

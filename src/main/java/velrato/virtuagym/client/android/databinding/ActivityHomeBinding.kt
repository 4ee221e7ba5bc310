package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_home: the frame the home screen's fragment fills.
 */
class ActivityHomeBinding(private val rootView: FrameLayout) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The layout holds nothing but its root, so the cast to FrameLayout is the only check this
         * binding makes.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityHomeBinding =
            ActivityHomeBinding(inflater.inflate(R.layout.activity_home, null, false) as FrameLayout)
    }
}

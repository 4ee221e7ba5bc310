package velrato.android.virtuagym.presentation.screen.club.finder.view.fab

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The club finder's floating button in its container: the finder's animations
 * (`ClubFinderFabAnimator`) move the container (its top) and scale the button.
 */
class ClubFinderFabContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Built in code as the container's only child, sized to wrap its content, so a layout needs
     * only the container.
     */
    val fab = FloatingActionButton(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
}

package velrato.android.features.devices.presentation.widget.fitzone.selection.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.virtuagym.pro.duplex.R

/**
 * The Fitzone selection's heading: its title, and a caption under it that the sheet hides once the
 * list is scrolled on.
 */
class FitzoneSelectionCaptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val title = TextView(context).apply {
        setText(R.string.fitzone_selection_title)
        setTextColor(context.getColor(R.color.fg_text_primary))
        // In sp, so it scales with the user's font size.
        textSize = 18f
    }
    val caption = TextView(context).apply {
        setText(R.string.fitzone_selection_caption)
        setTextColor(context.getColor(R.color.fg_text_secondary))
    }

    /**
     * Views stack in the order they are added, so the title stays above the caption.
     */
    init {
        orientation = VERTICAL
        addView(title)
        addView(caption)
    }

    fun showCaption() {
        caption.visibility = VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the heading gives up the caption's height.
     */
    fun hideCaption() {
        caption.visibility = GONE
    }
}

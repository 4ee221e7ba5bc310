package velrato.android.common.presentation.widget.statuslabel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.visible
import velrato.android.virtuagym.pro.duplex.R

/**
 * A short status line on a rounded background whose colour tells what kind of status it is; set
 * the [label] and the colour, then [update] shows it.
 */
class StatusLabelWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    enum class StatusColor(val colorResId: Int) {
        POSITIVE(R.color.green),
        NEGATIVE(R.color.red),
        WARNING(R.color.orange),
        NEUTRAL(R.color.neutral),
    }

    /**
     * Setting the label or the colour alone changes nothing on screen until update.
     */
    var label: String = ""

    var statusColor = StatusColor.NEUTRAL
        private set

    fun setColor(color: StatusColor) {
        statusColor = color
    }

    /**
     * Builds a new background each time; the text is always white on it.
     */
    fun update() {
        text = label
        setTextColor(Color.WHITE)
        background = GradientDrawable().apply {
            // 4dp in pixels: 12 at density 3.
            cornerRadius = resources.displayMetrics.density * 4
            setColor(ContextCompat.getColor(context, statusColor.colorResId))
        }
        visible()
    }
}

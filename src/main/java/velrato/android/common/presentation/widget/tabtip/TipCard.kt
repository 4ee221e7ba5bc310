package velrato.android.common.presentation.widget.tabtip

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.virtuagym.pro.duplex.R

/**
 * A tip under a row of tabs: a title and a text in a card whose arrow points at the tab it tells
 * about, with a close button. Hidden until [show]; closing it, or [dismiss] when its time is up,
 * hides it and tells the [Listener].
 */
class TipCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onTabTipDismissed()
    }

    private var listener: Listener? = null

    /**
     * 12dp in pixels, truncated; at density 3 this is 36.
     */
    private val arrowSize = dp(12)

    val arrow = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.accent))
        // Rotated 45 degrees, the square shows as a diamond whose top corner is the arrow's point.
        rotation = 45f
    }

    val titleView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTypeface(typeface, android.graphics.Typeface.BOLD)
    }

    val textView = TextView(context).apply { setTextColor(Color.WHITE) }

    val closeButton = ImageView(context).apply {
        setImageResource(R.drawable.ic_close)
        contentDescription = context.getString(R.string.cancel)
        setOnClickListener { handleClick() }
    }

    init {
        orientation = VERTICAL
        visibility = GONE
        // The arrow is half hidden under the card, so its lower corner is cut off.
        addView(arrow, LayoutParams(arrowSize, arrowSize).apply { bottomMargin = -arrowSize / 2 })
        // Added after the arrow, the card draws over the arrow's lower half.
        val card = LinearLayout(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.accent))
            setPadding(dp(16), dp(12), dp(8), dp(12))
            addView(
                LinearLayout(context).apply {
                    orientation = VERTICAL
                    addView(titleView)
                    addView(textView)
                },
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f),
            )
            // Top-aligned, so the button stays level with the title when the text wraps.
            addView(closeButton, LayoutParams(dp(32), dp(32)).apply { gravity = Gravity.TOP })
        }
        addView(card, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun show(title: String, text: String, listener: Listener) {
        titleView.text = title
        textView.text = text
        this.listener = listener
        // A running fade is stopped and alpha reset, so a tip shown again mid-fade appears fully.
        animate().cancel()
        alpha = 1f
        visibility = VISIBLE
    }

    /**
     * Lets the tip be read for [initialDelayInSeconds], then fades it out over
     * [intervalInSeconds] and hides it as if it were closed.
     */
    fun dismiss(intervalInSeconds: Int, initialDelayInSeconds: Int) {
        // Starts by itself on the next frame: 3 and 2 wait 2 s, then fade for 3 s. The end action
        // runs only if the fade isn't cancelled.
        animate().alpha(0f)
            .setStartDelay(initialDelayInSeconds * 1000L)
            .setDuration(intervalInSeconds * 1000L)
            .withEndAction { close() }
    }

    /** Puts the arrow over the middle of tab [tabIndex] (from 0) of [tabCount] equal tabs. */
    fun pointToTab(tabIndex: Int, tabCount: Int) {
        // Before layout the width is 0; try again once the view has been laid out.
        if (width == 0) {
            post { pointToTab(tabIndex, tabCount) }
            return
        }
        // The middle of the tab minus half the arrow: width 1080, 3 tabs, index 1 and arrow 36
        // give 540 - 18 = 522.
        arrow.translationX = width * (tabIndex + 0.5f) / tabCount - arrowSize / 2f
    }

    /** The close button. */
    fun handleClick() {
        // Cancelling the fade keeps its end action from calling close a second time.
        animate().cancel()
        close()
    }

    private fun close() {
        // Guards against reporting twice; the listener hears once per showing.
        if (visibility == GONE) return
        visibility = GONE
        listener?.onTabTipDismissed()
    }

    /**
     * Truncates toward zero: dp(12) at density 2.75 is 33.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}

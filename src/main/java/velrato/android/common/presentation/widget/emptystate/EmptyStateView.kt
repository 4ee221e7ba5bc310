/*
 * Stacks an icon over a centred message in secondary text colour inside a vertical layout.
 * setIconAndMessage fills both parts. showError fills them too but leaves both hidden, and
 * showIcon and showText then reveal each part on its own.
 */
package velrato.android.common.presentation.widget.emptystate

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.duplex.R

/**
 * What a list shows when it has nothing: an icon above a message.
 */
class EmptyStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val icon = ImageView(context)
    val message = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.getColor(R.color.fg_text_secondary))
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon)
        addView(message)
    }

    /**
     * Takes resource ids rather than loaded values, and leaves the visibility of both parts as it
     * is.
     */
    fun setIconAndMessage(@DrawableRes iconResId: Int, @StringRes messageResId: Int) {
        icon.setImageResource(iconResId)
        message.setText(messageResId)
    }

    /** Shows [iconResId] and [messageResId] as an error; [showIcon] and [showText] make them show. */
    fun showError(@DrawableRes iconResId: Int, @StringRes messageResId: Int) {
        setIconAndMessage(iconResId, messageResId)
        // Both parts are hidden here, so a caller can reveal only the icon, only the text, or
        // both, through the separate show calls.
        icon.visibility = GONE
        message.visibility = GONE
    }

    fun showIcon() {
        icon.visibility = VISIBLE
    }

    fun showText() {
        message.visibility = VISIBLE
    }
}

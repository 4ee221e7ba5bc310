/*
 * Tints the thumb and the track from AccentColor when built: the checked state uses the accent and
 * every other state uses grey.
 */
package velrato.android.common.presentation.widget.switchcompat

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.ColorUtils
import velrato.android.common.domain.branding.AccentColor

/**
 * A switch that is on in the primary club's accent colour.
 */
class BrandAwareSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs) {

    init {
        val accent = AccentColor().getColor()
        // The order matters because a ColorStateList uses the first state set that matches, and
        // the empty set matches every state, so it must come last as the fallback.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        thumbTintList = ColorStateList(states, intArrayOf(accent, Color.LTGRAY))
        // 0x80 sets the alpha to 128 of 255, about half, so the checked track is a see-through
        // accent under the solid thumb.
        trackTintList = ColorStateList(states, intArrayOf(ColorUtils.setAlphaComponent(accent, 0x80), Color.GRAY))
    }
}

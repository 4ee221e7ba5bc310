/*
 * Adds a grey, rounded TextView tag to the end of the ViewGroup. Padding and corner size come from
 * half of the keyline1 dimension.
 */
package velrato.android.virtuagym.domain.extensions

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView
import velrato.android.virtuagym.pro.duplex.R

/** Adds [text] as a rounded tag at the end of the container's tags. */
fun ViewGroup.addTag(text: String) {
    // For example, a keyline1 of 16 px gives padding 8. The tag then has 16 px side padding, 8 px
    // top and bottom padding, and a 16 px corner radius.
    val padding = resources.getDimensionPixelSize(R.dimen.keyline1) / 2
    addView(TextView(context).apply {
        this.text = text
        setTextColor(Color.parseColor("#212121"))
        setPadding(padding * 2, padding, padding * 2, padding)
        background = GradientDrawable().apply {
            cornerRadius = padding * 2f
            setColor(Color.parseColor("#E0E0E0"))
        }
    })
}

/*
 * Sets the text colour once, when the view is built, to the colour AccentColor returns; a later
 * setTextColor call replaces it.
 */
package velrato.android.common.presentation.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.common.domain.branding.AccentColor

/**
 * Text in the primary club's accent colour.
 */
class BrandAwareTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setTextColor(AccentColor().getColor())
    }
}

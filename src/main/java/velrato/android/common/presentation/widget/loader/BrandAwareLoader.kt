/*
 * Makes the progress bar an endless spinner and tints its indeterminate drawable with the
 * AccentColor colour, which is read once when the view is built.
 */
package velrato.android.common.presentation.widget.loader

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import velrato.android.common.domain.branding.AccentColor

/**
 * The spinning loader, in the primary club's accent colour.
 */
class BrandAwareLoader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {

    init {
        isIndeterminate = true
        indeterminateTintList = ColorStateList.valueOf(AccentColor().getColor())
    }
}

/*
 * Tints the whole image once, at construction, with the single colour AccentColor returns, so
 * every drawable state uses that colour. An existing view never rereads the accent.
 */
package velrato.android.common.presentation.widget.image

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import velrato.android.common.domain.branding.AccentColor

/**
 * An icon tinted in the primary club's accent colour.
 */
class BrandAwareImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(AccentColor().getColor()))
    }
}

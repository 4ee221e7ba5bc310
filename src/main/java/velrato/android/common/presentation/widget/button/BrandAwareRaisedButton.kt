package velrato.android.common.presentation.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import velrato.android.common.domain.branding.AccentColor

/**
 * A raised button filled with the primary club's accent colour, with white text.
 */
class BrandAwareRaisedButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    init {
        // The accent colour is read once when the button is built.
        backgroundTintList = ColorStateList.valueOf(AccentColor().getColor())
        setTextColor(Color.WHITE)
    }
}

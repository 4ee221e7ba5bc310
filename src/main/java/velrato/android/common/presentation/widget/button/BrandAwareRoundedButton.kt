package velrato.android.common.presentation.widget.button

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.pro.duplex.R
import com.brightcove.player.R as BrightcoveR

/**
 * A button in the primary club's accent colour: a pill when [isRounded], filled when [isFilled],
 * otherwise outlined in [borderColor], each as the layout's attributes give ([readAttributes]).
 * While it loads it takes no clicks and shows an ellipsis in place of its text.
 */
class BrandAwareRoundedButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    /**
     * Each setter restyles at once, so readAttributes restyles once per property it sets.
     */
    var isRounded = true
        set(value) { field = value; applyStyle() }
    var isFilled = true
        set(value) { field = value; applyStyle() }
    var borderColor = 0
        set(value) { field = value; applyStyle() }
    // TextView's own setTextColor(int) takes the plain JVM name.
    @get:JvmName("getLabelColor")
    @set:JvmName("setLabelColor")
    var textColor = Color.WHITE
        set(value) { field = value; applyStyle() }

    var isLoading = false
        private set
    private var idleText: CharSequence? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrandAwareRoundedButton)
        readAttributes(typedArray)
        typedArray.recycle()
        applyStyle()
    }

    /** The layout's attributes (case 10 of app.lambda.SwitchLambda, its only code). */
    fun readAttributes(typedArray: TypedArray) {
        val rounded = typedArray.getBoolean(1, false)
        isRounded = rounded
        isFilled = typedArray.getBoolean(4, true)
        borderColor = typedArray.getColor(3, 0)
        // -1 is the marker for "no text color given", which is replaced with white below.
        // An explicit color equal to -1, opaque white, ends up the same.
        textColor = typedArray.getColor(2, -1)
        if (textColor == -1) {
            textColor = ContextCompat.getColor(getContext(), BrightcoveR.color.white)
        }
    }

    /** Filled in the accent colour, whatever tint it had. */
    fun applyAccentStyle() {
        // A tint would recolour the accent drawable. Setting isFilled reruns applyStyle even when
        // it is already true.
        backgroundTintList = null
        isFilled = true
    }

    fun startLoading() {
        // A second start would save the ellipsis as the text to restore.
        if (isLoading) return
        isLoading = true
        idleText = text
        text = "…"
        isClickable = false
    }

    fun stopLoading() {
        reset()
    }

    /**
     * Back to the idle button, with its text as it was before loading.
     */
    fun reset() {
        // The text comes back only after loading; resetting an idle button keeps its current text.
        if (isLoading) text = idleText
        isLoading = false
        isClickable = true
    }

    private fun applyStyle() {
        val accent = AccentColor().getColor()
        background = GradientDrawable().apply {
            // 100 dp rounds any button of ordinary height into a pill; at density 2 that is 200
            // px, against 8 px when not rounded.
            cornerRadius = if (isRounded) resources.displayMetrics.density * 100 else resources.displayMetrics.density * 4
            if (isFilled) setColor(accent) else setColor(Color.TRANSPARENT)
            // A 1 dp stroke; a borderColor of 0, which is also transparent, means the accent
            // colour.
            setStroke((resources.displayMetrics.density * 1).toInt(), if (borderColor != 0) borderColor else accent)
        }
        // An outlined button always uses the accent for its text; textColor applies only when
        // filled.
        setTextColor(if (isFilled) textColor else accent)
    }
}

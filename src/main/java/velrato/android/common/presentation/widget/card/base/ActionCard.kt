package velrato.android.common.presentation.widget.card.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import velrato.android.features.common.databinding.WidgetActionCardBinding

/**
 * A card whose bottom row is an action button (its text and a chevron); the card's own views stand
 * above it.
 */
open class ActionCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val binding: WidgetActionCardBinding

    init {
        orientation = VERTICAL
        // Inflating with this card as parent attaches the action row now; onFinishInflate then
        // moves it after the layout's own children.
        binding = WidgetActionCardBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The views of the card's layout come after the action row: the row goes back to the end.
        removeView(binding.root)
        addView(binding.root)
    }

    /** Shows [text] on the action button, which runs [onClick]. */
    fun setAction(text: CharSequence, onClick: () -> Unit) {
        binding.bottomActionButtonText.text = text
        // Each call replaces the previous click action.
        binding.bottomActionButton.setOnClickListener { onClick() }
    }
}

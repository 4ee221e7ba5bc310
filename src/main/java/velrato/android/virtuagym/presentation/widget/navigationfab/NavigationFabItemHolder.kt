package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.virtuagym.pro.duplex.R

/**
 * The menu of a navigation button over the screen: one row per item, shown by [expand] and hidden
 * by [collapse]. A tap on a row hands its item to [onItemClicked]; a tap beside the rows tells the
 * [listener] (the screen closes the menu).
 */
class NavigationFabItemHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    fun interface Listener {
        fun onHolderClicked()
    }

    lateinit var listener: Listener

    var onItemClicked: (NavigationFabItem) -> Unit = {}

    init {
        orientation = VERTICAL
        gravity = Gravity.END or Gravity.BOTTOM
        visibility = GONE
        setOnClickListener { listener.onHolderClicked() }
    }

    fun expand(items: List<NavigationFabItem>) {
        removeAllViews()
        for (item in items) {
            addView(TextView(context).apply {
                setText(item.titleId)
                setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconId, 0, 0, 0)
                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.content_spacing)
                setTextColor(ContextCompat.getColor(context, R.color.fg_text_primary))
                setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                val padding = resources.getDimensionPixelSize(R.dimen.content_spacing)
                setPadding(padding, padding, padding, padding)
                setOnClickListener { onItemClicked(item) }
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = 8 })
        }
        visibility = VISIBLE
    }

    fun collapse() {
        visibility = GONE
        removeAllViews()
    }
}

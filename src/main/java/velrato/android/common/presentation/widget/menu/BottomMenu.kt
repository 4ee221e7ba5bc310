package velrato.android.common.presentation.widget.menu

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

/**
 * A bar at the bottom of a screen with a title and one button per visible item of its [menu];
 * a tap on an enabled item goes to [listener]. [refresh] shows the menu's current state.
 */
class BottomMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface OnMenuItemClickedListener {
        fun onMenuItemClicked(item: MenuItem)
    }

    /**
     * The PopupMenu only supplies a Menu instance; it is never shown.
     */
    val menu: Menu = PopupMenu(context, this).menu

    /**
     * A no-op by default, so taps before a listener is set do nothing.
     */
    var listener: OnMenuItemClickedListener = OnMenuItemClickedListener { }

    private val titleView = TextView(context)
    private val buttons = LinearLayout(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(buttons)
    }

    fun inflate(menuRes: Int) {
        // Inflating adds to the items already in the menu; calling it twice gives both sets.
        PopupMenu(context, this).menuInflater.inflate(menuRes, menu)
        refresh()
    }

    fun setTitle(title: CharSequence) {
        titleView.text = title
    }

    fun refresh() {
        // Rebuilt from scratch each time: changes to items show only after a refresh.
        buttons.removeAllViews()
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            if (!item.isVisible) continue
            // Width 0 with weight 1 gives every button an equal share of the bar. A disabled
            // button gets no clicks.
            buttons.addView(Button(context).apply {
                id = item.itemId
                text = item.title
                isEnabled = item.isEnabled
                // Captures this item; after the menu changes, refresh again so taps match what is
                // shown.
                setOnClickListener { listener.onMenuItemClicked(item) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}

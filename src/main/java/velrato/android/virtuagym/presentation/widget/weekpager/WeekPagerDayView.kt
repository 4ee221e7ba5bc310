package velrato.android.virtuagym.presentation.widget.weekpager

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * One day of the week pager: its day of the month, bold when selected, with a dot under it when
 * the day has an indicator; a tap tells the [listener].
 */
class WeekPagerDayView(context: Context, val dayMillis: Long, val listener: Listener) : AppCompatTextView(context) {

    fun interface Listener {
        fun onDayClicked()
    }

    init {
        gravity = Gravity.CENTER
        setOnClickListener { listener.onDayClicked() }
    }

    fun bind(dayOfMonth: Int, isSelected: Boolean, hasIndicator: Boolean) {
        text = if (hasIndicator) "$dayOfMonth\n•" else "$dayOfMonth\n "
        setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
    }
}

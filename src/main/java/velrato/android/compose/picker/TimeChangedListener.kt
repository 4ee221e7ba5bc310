package velrato.android.compose.picker

import android.widget.TimePicker

/**
 * Hands each time a picker is set to (hour of day, minute) on to [callback].
 */
class TimeChangedListener(private val callback: (Int, Int) -> Unit?) : TimePicker.OnTimeChangedListener {
    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Whatever the callback returns is ignored, and the picker view is not passed on.
        callback(hourOfDay, minute)
    }
}

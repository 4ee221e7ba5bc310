package velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.virtuagym.pro.duplex.R
import java.util.Calendar

/**
 * A month's days in weeks of seven columns (from the locale's first day of the week). A tap on a
 * day hands it to the sheet it is in; the sheet's pick is shown highlighted (the start and end
 * days bold).
 */
class CalenderPageGridLayout(context: Context) : GridLayout(context) {

    private val days = mutableListOf<Pair<Timestamp, TextView>>()

    init {
        columnCount = 7
    }

    /** Lays out the month [position] pages away from the sheet's first month. */
    fun showMonth(selectedMonth: Timestamp, position: Int) {
        // Cleared first, so calling this again does not stack a second month on the first.
        removeAllViews()
        days.clear()
        val month = selectedMonth.toCalendar().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.MONTH, position - MonthCalendarBottomSheetContent.CENTER)
        }
        // Empty cells before day 1. A month starting on Wednesday (4) with Monday (2) first gives
        // (4 - 2 + 7) % 7 = 2; starting on Sunday (1) gives 6.
        val blanks = (month.get(Calendar.DAY_OF_WEEK) - month.firstDayOfWeek + 7) % 7
        repeat(blanks) { addView(TextView(context), cell()) }
        for (dayOfMonth in 1..month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            month.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val day = Timestamp.fromMillis(month.timeInMillis).startOfDay()
            val view = TextView(context).apply {
                text = dayOfMonth.toString()
                gravity = Gravity.CENTER
                // The sheet is looked up at tap time, because the page is not yet inside it when
                // built.
                setOnClickListener { sheet()?.onDayTapped(day) }
            }
            days += day to view
            addView(view, cell())
        }
        refresh()
    }

    /** Shows the sheet's current pick. */
    fun refresh() {
        val sheet = sheet()
        val start = sheet?.start
        // Without an end, only the start day is highlighted.
        val end = sheet?.end ?: start
        for ((day, view) in days) {
            val picked = start != null && end != null && !day.isBefore(start.startOfDay()) && !day.isAfter(end)
            view.setBackgroundColor(if (picked) ContextCompat.getColor(context, R.color.accent) else 0)
            // end is not null here: it falls back to start, which is checked just before.
            view.setTypeface(null, if (start != null && (day.isSameDay(start) || day.isSameDay(end!!))) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /**
     * Walks up the parents to the enclosing sheet; a detached page finds none and shows nothing
     * picked.
     */
    private fun sheet(): MonthCalendarBottomSheetContent? =
        generateSequence(parent) { it.parent }.filterIsInstance<MonthCalendarBottomSheetContent>().firstOrNull()

    /**
     * Zero width and weight 1 give seven equal columns.
     */
    private fun cell() = LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f)).apply { width = 0 }

    /**
     * The pick may have changed while the page was off-screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refresh()
    }
}

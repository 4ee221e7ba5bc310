package velrato.android.common.presentation.widget.bottomsheet.monthcalendar

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalendarPageFragment
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view.CalenderPageGridLayout
import velrato.android.features.common.databinding.MonthCalendarBottomSheetContentBinding
import velrato.android.virtuagym.pro.duplex.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The month calendar sheet's view: one page per month (swiped, or stepped with the arrows), the
 * picked day or period ("From"/"Until" for a period) and the button that hands the pick on.
 * In a period, the first tap picks the start, the second the end (a tap before the start begins
 * again); the button is enabled once the pick is whole.
 */
class MonthCalendarBottomSheetContent(context: Context) : FrameLayout(context) {

    /** Told of each change of the pick and of the button's tap. */
    interface Callback {
        fun onSelectionChanged(start: Timestamp, end: Timestamp?)
        fun onConfirm()
    }

    /**
     * Inflated without a parent, so init adds the root itself with full width.
     */
    private val binding = MonthCalendarBottomSheetContentBinding.inflate(LayoutInflater.from(context))
    private var callback: Callback? = null
    var setup: MonthCalendarSetup? = null
        private set
    var start: Timestamp? = null
        private set
    var end: Timestamp? = null
        private set

    init {
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // This sheet uses none of the exercise, booking or error views.
        binding.exerciseImage.visibility = GONE
        binding.exerciseLabel.visibility = GONE
        binding.bookingImage.visibility = GONE
        binding.bookingLabel.visibility = GONE
        binding.errorMessage.visibility = GONE
        binding.previousButton.setOnClickListener { binding.viewPager.currentItem -= 1 }
        binding.nextButton.setOnClickListener { binding.viewPager.currentItem += 1 }
        binding.actionButton.setOnClickListener { callback?.onConfirm() }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // "LLLL" is the standalone month name, the form a locale uses for a month without
                // a day.
                binding.title.text = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(monthAt(position).time)
            }
        })
    }

    /** The first day of the month shown on the given page. */
    fun monthAt(position: Int): Calendar = (setup?.selectedMonth ?: Timestamp.now()).toCalendar().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        // Page CENTER shows the setup's month; page CENTER - 2 shows the month two before it.
        // Without a setup, the current month is used.
        add(Calendar.MONTH, position - CENTER)
    }

    /** Picks the day (tapped on a page), as the rules above say. */
    fun onDayTapped(day: Timestamp) {
        // Before the first bind there is no setup, and taps are ignored.
        val setup = setup ?: return
        // The day holding maxDate can still be picked; only days starting after it are refused.
        if (!setup.isSelectionEnabled || setup.maxDate?.let { day.startOfDay().isAfter(it) } == true) return
        val start = start
        if (!setup.isRangeSelection) {
            this.start = day.startOfDay(); end = day.endOfDay()
        } else if (start == null || end != null || day.isBefore(start)) {
            this.start = day.startOfDay(); end = null
        } else {
            end = day.endOfDay()
        }
        // start is never null here: each branch sets it, and the last runs only when it was
        // already set.
        callback?.onSelectionChanged(this.start!!, end)
        refresh()
    }

    private fun refresh() {
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        binding.fromSelectedDate.text = start?.let { format.format(it.toDate()) } ?: ""
        binding.untilSelectedDate.text = end?.let { format.format(it.toDate()) } ?: ""
        // In single-day mode one tap sets both, so the button is enabled at once.
        binding.actionButton.isEnabled = start != null && end != null
        // Only pages currently in the view tree are refreshed; the others refresh when they are
        // attached.
        pages(binding.viewPager).forEach { it.refresh() }
    }

    private fun pages(view: View): List<CalenderPageGridLayout> = when (view) {
        is CalenderPageGridLayout -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pages(view.getChildAt(it)) }
        else -> emptyList()
    }

    private class MonthAdapter(private val setup: MonthCalendarSetup, fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        /**
         * 120 months either side plus the first month: 241 pages.
         */
        override fun getItemCount() = CENTER * 2 + 1
        override fun createFragment(position: Int): Fragment = CalendarPageFragment().apply {
            arguments = Bundle().apply {
                // CalendarPageFragment reads the setup back under this same key.
                putSerializable("extra_setup", setup)
                putInt(CalendarPageFragment.EXTRA_POSITION, position)
            }
        }
    }

    companion object {
        /** Pages either side of the first month shown. */
        const val CENTER = 120

        /**
         * The binding is private; this is the only way in from outside.
         */
        @JvmStatic
        fun getBinding(content: MonthCalendarBottomSheetContent): MonthCalendarBottomSheetContentBinding = content.binding

        /** Shows the setup's month and pick; the pages live in the given fragment manager. */
        @JvmStatic
        fun bind(
            content: MonthCalendarBottomSheetContent, setup: MonthCalendarSetup, lifecycle: Lifecycle,
            fragmentManager: FragmentManager, callback: Callback, isRangeSelection: Boolean,
        ) {
            val binding = content.binding
            content.callback = callback
            // Only the first bind takes the setup, its pick and the adapter; later binds keep the
            // user's pick and page, and only renew the callback and texts.
            if (content.setup == null) {
                content.setup = setup
                content.start = setup.startDate
                content.end = setup.endDate
                binding.viewPager.adapter = MonthAdapter(setup, fragmentManager, lifecycle)
                binding.viewPager.setCurrentItem(CENTER, false)
            }
            // The header and row follow this parameter, while the tap rules follow
            // setup.isRangeSelection.
            binding.headerText.setText(if (isRangeSelection) R.string.select_period else R.string.select_date)
            binding.rowContainer.visibility = if (isRangeSelection) VISIBLE else GONE
            binding.divider.visibility = binding.rowContainer.visibility
            binding.fromLabel.setText(R.string.from)
            binding.untilLabel.setText(R.string.until)
            binding.actionButton.setText(R.string.done)
            content.refresh()
        }
    }
}

package velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup

/** One month of the month calendar sheet (its position among the sheet's pages): the grid of its days. */
class CalendarPageFragment : Fragment() {

    companion object {
        const val EXTRA_POSITION = "extra_position"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both keys must match those MonthAdapter puts; a page without its setup throws here.
        val setup = requireArguments().getSerializable("extra_setup") as MonthCalendarSetup
        return CalenderPageGridLayout(requireContext()).apply {
            // The position counts from MonthCalendarBottomSheetContent.CENTER, which is the
            // setup's month.
            showMonth(setup.selectedMonth, requireArguments().getInt(EXTRA_POSITION))
        }
    }
}

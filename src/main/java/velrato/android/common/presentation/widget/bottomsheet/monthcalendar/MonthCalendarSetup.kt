package velrato.android.common.presentation.widget.bottomsheet.monthcalendar

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * What a month calendar sheet opens with: the picked day or period (start to end), the month it
 * shows first, the last day that may be picked (none: any) and whether a period or one day is
 * picked. Days are tapped only while [isSelectionEnabled]. Each month page gets it as `extra_setup`.
 */
class MonthCalendarSetup(
    val startDate: Timestamp,
    val endDate: Timestamp,
    val selectedMonth: Timestamp,
    val maxDate: Timestamp?,
    val isRangeSelection: Boolean,
) : Serializable {
    /**
     * False unless set, and every tap is ignored until then; the sheet reads it from the instance
     * passed to bind.
     */
    var isSelectionEnabled = false
}

package velrato.android.compose.bottomsheet

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import kotlin.jvm.internal.Ref

/**
 * The month calendar sheet's callback for a Compose caller: keeps the pick in the caller's refs
 * and, on the sheet's button, hands the picked day (both refs) or period on and closes the sheet.
 */
class MonthCalendarBottomSheetCallback(
    val startRef: Ref.ObjectRef<Any?>,
    val endRef: Ref.ObjectRef<Any?>,
    val isRangeSelection: Boolean,
    val onDateRangeChanged: (Any?, Any?) -> Any?,
    val onDismiss: (Any?) -> Any?,
) : MonthCalendarBottomSheetContent.Callback {

    override fun onSelectionChanged(start: Timestamp, end: Timestamp?) {
        startRef.element = start
        endRef.element = end
    }

    override fun onConfirm() {
        // A range without an end returns early: nothing is reported and the sheet stays open. A
        // single day uses its start as its end.
        val end = endRef.element ?: if (isRangeSelection) return else startRef.element
        onDateRangeChanged(startRef.element, end)
        // The sheet closes only after the pick is reported.
        onDismiss(Unit)
    }
}

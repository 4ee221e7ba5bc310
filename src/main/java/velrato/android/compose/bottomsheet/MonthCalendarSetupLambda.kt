/*
 * Configures a month calendar sheet's content. It reads the current start and end from shared refs
 * and builds a `MonthCalendarSetup` for the selected month. It then binds the setup together with
 * a `MonthCalendarBottomSheetCallback`, which receives the same refs and both callbacks. The refs
 * are read at each call, so the latest values stored in them are used.
 */
package velrato.android.compose.bottomsheet

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import kotlin.jvm.internal.Ref

class MonthCalendarSetupLambda(
    val startRef: Ref.ObjectRef<Any?>,
    val endRef: Ref.ObjectRef<Any?>,
    val selectedMonth: Timestamp,
    val selectable: Boolean,
    val lifecycle: Lifecycle,
    val fragmentManager: FragmentManager,
    val onDateRangeChanged: (Any?, Any?) -> Any?,
    val onDismiss: (Any?) -> Any?
) : (MonthCalendarBottomSheetContent) -> Unit {
    override fun invoke(content: MonthCalendarBottomSheetContent) {
        // Both refs must hold a non-null `Timestamp` at call time, or the cast throws before
        // anything is bound.
        val setup = MonthCalendarSetup(
            startRef.element as Timestamp,
            endRef.element as Timestamp,
            selectedMonth,
            null,
            selectable,
        )
        // Selection is switched on after construction, whatever `selectable` holds.
        setup.isSelectionEnabled = true
        val callback = MonthCalendarBottomSheetCallback(
            startRef,
            endRef,
            selectable,
            onDateRangeChanged,
            onDismiss,
        )
        MonthCalendarBottomSheetContent.bind(content, setup, lifecycle, fragmentManager, callback, selectable)
    }
}

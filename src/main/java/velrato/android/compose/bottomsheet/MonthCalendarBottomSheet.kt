package velrato.android.compose.bottomsheet

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import kotlin.jvm.internal.Ref

/**
 * The month calendar in a bottom sheet: it opens on the month of [startDate] with the given day
 * or period picked; its button hands the new day ([onDateSelected]) or period ([onRangeSelected])
 * on and closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonthCalendarBottomSheet(
    sheetState: SheetState,
    lifecycle: Lifecycle,
    fragmentManager: FragmentManager,
    startDate: Timestamp,
    endDate: Timestamp,
    allowRange: Boolean,
    onDateSelected: (Timestamp) -> Unit,
    onRangeSelected: (Timestamp, Timestamp) -> Unit,
    onDismiss: () -> Unit,
) {
    // Remembered without keys: the pick survives recomposition, and later startDate or endDate
    // values don't reset it.
    val startRef = remember { Ref.ObjectRef<Any?>().apply { element = startDate } }
    val endRef = remember { Ref.ObjectRef<Any?>().apply { element = endDate } }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        // The casts are needed because the callback values are untyped; with allowRange off, only
        // the start day is reported.
        @Suppress("UNCHECKED_CAST")
        AndroidView(
            factory = TransitionLambdas<Context, MonthCalendarBottomSheetContent>(0),
            update = MonthCalendarSetupLambda(
                startRef, endRef, startDate, allowRange, lifecycle, fragmentManager,
                { start, end -> if (allowRange) onRangeSelected(start as Timestamp, end as Timestamp) else onDateSelected(start as Timestamp) },
                { onDismiss() },
            ),
        )
    }
}

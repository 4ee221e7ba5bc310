package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.lazy.LazyListScope
import velrato.android.activity_core.trainingsessions.domain.ListIndexMapper
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDayListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel

/**
 * Supplies a row of day buttons. days may contain null entries, and keys come from ListIndexMapper
 * over the same list.
 */
class DaysButtonRowBuilder(
    val days: List<WorkoutEditorDayListItem?>,
    val viewModel: WorkoutEditorViewModel,
    val onDayClick: (Int, String) -> Unit,
    val selectedColor: Long,
    val onDayLongClick: (Int, String) -> Unit,
    val onAddDay: () -> Unit,
) : LazyListScope.() -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(
            count = days.size,
            key = ListIndexMapper(days, 4),
            itemContent = DaysButtonRowItemContent(
                days = days,
                viewModel = viewModel,
                onDayClick = onDayClick,
                selectedColor = selectedColor,
                onDayLongClick = onDayLongClick,
                onAddDay = onAddDay,
            ),
        )
    }
}

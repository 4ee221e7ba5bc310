/*
 * Lays out the editor's day buttons as lazy list items. One DaysButtonRowItem is built per invoke
 * and shared by every position.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel

/**
 * Supplies a row of day buttons, keyed by each day's unique id (the add-day item last).
 */
class DaysButtonRowBuilder(
    val days: List<ListItem>,
    val viewModel: WorkoutEditorViewModel,
    val onSwitchDays: (Int, WorkoutEditorDayListItem) -> Unit,
    val selectedColor: Color,
    val onDayClick: (Int, WorkoutEditorDayListItem?) -> Unit,
    val onAddDay: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val content = DaysButtonRowItem(days, viewModel, onSwitchDays, selectedColor, onDayClick, onAddDay)
        scope.items(
            count = days.size,
            key = { index ->
                when (val item = days[index]) {
                    is WorkoutEditorDayListItem -> item.uniqueId
                    is WorkoutEditorAddDayItem -> Long.MAX_VALUE
                    else -> index
                }
            },
            itemContent = { index -> with(content) { invoke(index) } },
        )
    }
}

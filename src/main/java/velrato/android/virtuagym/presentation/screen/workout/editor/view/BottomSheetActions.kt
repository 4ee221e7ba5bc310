/*
 * Serves as one callback for several editor bottom sheets, with actionKind choosing the behaviour:
 * 0 applies a picked difficulty, 1 runs a day option, 2 copies activities to a day, and any other
 * value moves them. Each branch casts its argument to the type that sheet delivers, then launches
 * a sheet-specific block on scope built from sheetState and viewModel.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.material3.SheetState
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDayOptions
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BottomSheetActions(
    val scope: CoroutineScope,
    val viewModel: WorkoutEditorViewModel,
    val sheetState: SheetState,
    val actionKind: Int,
) : (Any?) -> Unit {

    /**
     * Same fields with viewModel and scope swapped in the parameter order, so call sites may pass
     * either order.
     */
    constructor(
        viewModel: WorkoutEditorViewModel,
        scope: CoroutineScope,
        sheetState: SheetState,
        actionKind: Int,
    ) : this(scope, viewModel, sheetState, actionKind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (actionKind) {
            0 -> {
                val selected = p1 as Difficulty
                // Requires draftPlanDefinition to be non-null, since the !! throws otherwise. The
                // draft and selectedDifficulty are set in a single state copy so they stay in
                // step.
                viewModel.updateState(
                    viewModel.state.value.copy(
                        draftPlanDefinition = viewModel.state.value.draftPlanDefinition!!.copy(
                            difficulty = selected,
                        ),
                        selectedDifficulty = selected,
                    )
                )
                scope.launch(block = hideSheetAndDismissAction5(sheetState, viewModel))
            }

            1 -> {
                val index = p1 as Int
                // p1 is a position in WorkoutEditorDayOptions.entries, and an index outside it
                // throws.
                val option = WorkoutEditorDayOptions.entries[index]
                when (option) {
                    WorkoutEditorDayOptions.DUPLICATE_DAY -> viewModel.duplicateSelectedDay()
                    WorkoutEditorDayOptions.DELETE_DAY -> viewModel.deleteSelectedDay()
                }
                scope.launch(block = hideSheetAndDismissAction8(sheetState, viewModel))
            }

            2 -> {
                val index = p1 as Int
                // Here and in the last branch the block is launched before the view-model call,
                // whereas branches 0 and 1 update the state first and launch afterwards.
                val swipeDeleteAction = hideSheetAndDismissAction16(sheetState, viewModel)
                scope.launch(block = swipeDeleteAction)
                viewModel.onCopyActivitiesToDayOptionsDaySelected(index)
            }

            else -> {
                val index = p1 as Int
                scope.launch(block = hideSheetAndDismissAction18(sheetState, viewModel))
                viewModel.onMoveActivitiesToDayOptionsDaySelected(index)
            }
        }
    }
}
